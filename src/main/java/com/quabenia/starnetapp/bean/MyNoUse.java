/*
 * Holds one coupon entry parsed from JSON: its amount, name, usage condition and end date. Each is
 * a String under the key of the same name. Unknown keys are skipped, and missing ones leave the
 * field null.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * An unused coupon of mine.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyNoUse implements Serializable {

	@JsonProperty("type_money")
	private String type_money;
	@JsonProperty("type_name")
	private String type_name;
	@JsonProperty("condition")
	private String condition;
	/**
	 * The end date is passed through as text and is never parsed or compared with today here.
	 */
	@JsonProperty("use_enddate")
	private String use_enddate;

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

	public String getUse_enddate() {
		return use_enddate;
	}

	public void setUse_enddate(String use_enddate) {
		this.use_enddate = use_enddate;
	}
}
