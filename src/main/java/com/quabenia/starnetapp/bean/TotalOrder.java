/*
 * Holds three text values: amount_formated is bound through @JsonProperty, while
 * shipping_fee_formated and will_get_integral are bound through their same-named setters, with
 * unknown keys skipped.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TotalOrder implements Serializable {
	@JsonProperty("amount_formated")
	private String amount_formated;
	/**
	 * Unannotated, but Jackson takes the name shipping_fee_formated from the setter, which matches
	 * the JSON key, so it binds the same way as the annotated field.
	 */
	private String shipping_fee_formated;
	private String will_get_integral;

	public String getAmount_formated() {
		return amount_formated;
	}

	public void setAmount_formated(String amount_formated) {
		this.amount_formated = amount_formated;
	}

	public String getShipping_fee_formated() {
		return shipping_fee_formated;
	}

	public void setShipping_fee_formated(String shipping_fee_formated) {
		this.shipping_fee_formated = shipping_fee_formated;
	}

	public String getWill_get_integral() {
		return will_get_integral;
	}

	public void setWill_get_integral(String will_get_integral) {
		this.will_get_integral = will_get_integral;
	}

}
