/*
 * Holds one goods line of an order as Jackson parses it. Each field is bound to the JSON key of
 * the same name, and keys the class does not declare are skipped instead of failing the parse.
 * Every value, including price and quantity, stays a String. Callers therefore parse numbers
 * themselves and must expect null when the server leaves a key out.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A goods row of an order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyAllOrderGoodsList implements Serializable {

	/**
	 * The id of the order this row belongs to, kept exactly as sent and not checked against
	 * anything.
	 */
	@JsonProperty("order_id")
	private String order_id;
	@JsonProperty("goods_id")
	private String goods_id;
	@JsonProperty("goods_thumb")
	private String goods_thumb;
	@JsonProperty("goods_name")
	private String goods_name;
	@JsonProperty("goods_price")
	private String goods_price;
	@JsonProperty("goods_number")
	private String goods_number;
	@JsonProperty("goods_attr")
	private String goods_attr;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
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

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(String goods_number) {
		this.goods_number = goods_number;
	}

	public String getGoods_attr() {
		return goods_attr;
	}

	public void setGoods_attr(String goods_attr) {
		this.goods_attr = goods_attr;
	}
}
