/*
 * Jackson bean for one coupon entry. Every value, including the money amounts and the end date, is
 * kept as the raw string from JSON, and keys not declared here are dropped.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A coupon the order may use (order&a=bonus_list).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Bonus implements Serializable {

	@JsonProperty("bonus_id")
	private String bonus_id;
	/**
	 * type_money is the coupon's raw amount string. bonus_money_formated is a separate display
	 * form supplied alongside it, so neither value is derived from the other here.
	 */
	@JsonProperty("type_money")
	private String type_money;
	@JsonProperty("type_name")
	private String type_name;
	@JsonProperty("condition")
	private String condition;
	@JsonProperty("use_end_date")
	private String use_end_date;
	/**
	 * The JSON key keeps the spelling "formated"; renaming the property would stop it from
	 * binding.
	 */
	@JsonProperty("bonus_money_formated")
	private String bonus_money_formated;

	public String getBonus_id() {
		return bonus_id;
	}

	public void setBonus_id(String bonus_id) {
		this.bonus_id = bonus_id;
	}

	public String getType_money() {
		return type_money;
	}

	public void setType_money(String type_money) {
		this.type_money = type_money;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getUse_end_date() {
		return use_end_date;
	}

	public void setUse_end_date(String use_end_date) {
		this.use_end_date = use_end_date;
	}

	public String getBonus_money_formated() {
		return bonus_money_formated;
	}

	public void setBonus_money_formated(String bonus_money_formated) {
		this.bonus_money_formated = bonus_money_formated;
	}
}
