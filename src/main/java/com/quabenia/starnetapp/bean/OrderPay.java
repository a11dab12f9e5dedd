/*
 * Holds the order section of a checkout response as Jackson reads it. That covers the payment
 * method (id, code and name), the shipping id, the goods amount, the coupon value and number, and
 * integral. Each field maps to the JSON key of its name, unknown keys are dropped and missing keys
 * stay null. All values, amounts included, are Strings, and no totals are computed here.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The order part of a checkout: the payment, shipping and coupon the order will be placed with.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderPay implements Serializable {

	/**
	 * pay_id, pay_code and pay_name are independent fields, and nothing here ties them together.
	 */
	@JsonProperty("pay_id")
	private String pay_id;
	@JsonProperty("pay_code")
	private String pay_code;
	@JsonProperty("pay_name")
	private String pay_name;
	@JsonProperty("shipping_id")
	private String shipping_id;
	@JsonProperty("goods_amount")
	private String goods_amount;
	/**
	 * bonus and bonus_sn come from separate keys, so one can be set while the other is null.
	 */
	@JsonProperty("bonus")
	private String bonus;
	@JsonProperty("bonus_sn")
	private String bonus_sn;
	@JsonProperty("integral")
	private String integral;

	public String getPay_id() {
		return pay_id;
	}

	public void setPay_id(String pay_id) {
		this.pay_id = pay_id;
	}

	public String getPay_code() {
		return pay_code;
	}

	public void setPay_code(String pay_code) {
		this.pay_code = pay_code;
	}

	public String getPay_name() {
		return pay_name;
	}

	public void setPay_name(String pay_name) {
		this.pay_name = pay_name;
	}

	public String getShipping_id() {
		return shipping_id;
	}

	public void setShipping_id(String shipping_id) {
		this.shipping_id = shipping_id;
	}

	public String getGoods_amount() {
		return goods_amount;
	}

	public void setGoods_amount(String goods_amount) {
		this.goods_amount = goods_amount;
	}

	public String getBonus() {
		return bonus;
	}

	public void setBonus(String bonus) {
		this.bonus = bonus;
	}

	public String getBonus_sn() {
		return bonus_sn;
	}

	public void setBonus_sn(String bonus_sn) {
		this.bonus_sn = bonus_sn;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}
}
