/*
 * Holds the two string fields Jackson maps from an order or payment response. Unknown JSON keys
 * are ignored, and a missing key leaves its field null.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * An order placed through order&a=done, or the payment answer from payment&a=selectpay (pay_status "2" = paid).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddOrder implements Serializable {

	@JsonProperty("order_sn")
	private String order_sn;
	@JsonProperty("pay_status")
	private String pay_status;

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getPay_status() {
		return pay_status;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}
}
