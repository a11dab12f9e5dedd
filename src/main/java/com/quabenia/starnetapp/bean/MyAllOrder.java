/*
 * Jackson bean for one order. The counts, amount, id, sn, status and pay_code are strings, and the
 * goods are nested under brand_list as a list of MyAllOrderGoods. Nothing here computes
 * goods_number or order_amount from that list; both are taken as sent.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * One of my orders with its goods grouped by brand.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyAllOrder implements Serializable {

	@JsonProperty("goods_number")
	private String goods_number;
	@JsonProperty("order_amount")
	private String order_amount;
	/**
	 * Each element is parsed into MyAllOrderGoods through that class's own JSON mapping. An absent
	 * key leaves the list null.
	 */
	@JsonProperty("brand_list")
	private List<MyAllOrderGoods> brand_list;
	@JsonProperty("order_id")
	private String order_id;
	@JsonProperty("order_sn")
	private String order_sn;
	/**
	 * Raw status text. No code here maps it to fixed values or checks it, so callers compare the
	 * string themselves.
	 */
	@JsonProperty("status")
	private String status;
	@JsonProperty("pay_code")
	private String pay_code;

	public String getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(String goods_number) {
		this.goods_number = goods_number;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}

	public List<MyAllOrderGoods> getBrand_list() {
		return brand_list;
	}

	public void setBrand_list(List<MyAllOrderGoods> brand_list) {
		this.brand_list = brand_list;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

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

	public String getPay_code() {
		return pay_code;
	}

	public void setPay_code(String pay_code) {
		this.pay_code = pay_code;
	}
}
