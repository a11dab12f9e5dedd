/*
 * Carries one goods line of an order, which Jackson reads from JSON. The line is tied to its order
 * by order_sn rather than an order id. Fields map one-to-one to keys with the same names, unknown
 * keys are ignored, and absent keys leave a field null.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A goods row of an order to evaluate.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyAllOrderSing implements Serializable {

	/**
	 * The order number, kept as a String, is the only link back to the order in this class.
	 */
	@JsonProperty("order_sn")
	private String order_sn;
	@JsonProperty("goods_id")
	private String goods_id;
	@JsonProperty("goods_thumb")
	private String goods_thumb;
	@JsonProperty("goods_name")
	private String goods_name;
	@JsonProperty("goods_attr")
	private String goods_attr;
	/**
	 * The price text is returned unchanged and is never converted to a number here.
	 */
	@JsonProperty("goods_price")
	private String goods_price;

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_thumb() {
		return goods_thumb;
	}

	public void setGoods_thumb(String goods_thumb) {
		this.goods_thumb = goods_thumb;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_attr() {
		return goods_attr;
	}

	public void setGoods_attr(String goods_attr) {
		this.goods_attr = goods_attr;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}
}
