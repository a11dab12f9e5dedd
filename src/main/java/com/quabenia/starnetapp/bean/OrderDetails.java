/*
 * Holds one order's detail response as Jackson reads it. Scalar fields map to JSON keys with the
 * same names, and brand_list becomes a list of MyAllOrderGoods. Unknown keys are ignored and
 * absent keys leave null, including the list itself, so callers test brand_list before iterating.
 * Money and time values stay Strings exactly as the server sent them.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * The details of one order (users&a=order_info): its state, delivery address, amounts and goods grouped by brand.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderDetails implements Serializable {

	@JsonProperty("order_sn")
	private String order_sn;
	/**
	 * status is the code and status_name is its text. Both come from the server, and nothing here
	 * keeps them in step.
	 */
	@JsonProperty("status")
	private String status;
	@JsonProperty("status_name")
	private String status_name;
	@JsonProperty("pay_code")
	private String pay_code;
	@JsonProperty("consignee")
	private String consignee;
	@JsonProperty("mobile")
	private String mobile;
	@JsonProperty("cityname")
	private String cityname;
	@JsonProperty("address")
	private String address;
	/**
	 * The fee and the total are separate Strings; this class does not add them or check that they
	 * agree.
	 */
	@JsonProperty("shipping_fee")
	private String shipping_fee;
	@JsonProperty("order_amount")
	private String order_amount;
	@JsonProperty("add_time")
	private String add_time;
	/**
	 * Java serialization of this object succeeds only if the list and every element in it can be
	 * serialized.
	 */
	@JsonProperty("brand_list")
	private List<MyAllOrderGoods> brand_list;

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus_name() {
		return status_name;
	}

	public void setStatus_name(String status_name) {
		this.status_name = status_name;
	}

	public String getPay_code() {
		return pay_code;
	}

	public void setPay_code(String pay_code) {
		this.pay_code = pay_code;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getShipping_fee() {
		return shipping_fee;
	}

	public void setShipping_fee(String shipping_fee) {
		this.shipping_fee = shipping_fee;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through it alter this object.
	 */
	public List<MyAllOrderGoods> getBrand_list() {
		return brand_list;
	}

	public void setBrand_list(List<MyAllOrderGoods> brand_list) {
		this.brand_list = brand_list;
	}
}
