/*
 * Holds one cart row: seven fields bound by Jackson to JSON keys with the same names, plus
 * shopNumber and checked, which have no JSON annotation. Unknown keys are ignored and missing ones
 * stay null. The server values, including goods_number, goods_stock and is_checked, are Strings.
 * The two extra fields are an int and a boolean that start at 0 and false.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A goods row of the cart; shopNumber and checked are client-side state.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShoppingCart implements Serializable {

	@JsonProperty("rec_id")
	private String rec_id;
	@JsonProperty("goods_thumb")
	private String goods_thumb;
	@JsonProperty("goods_name")
	private String goods_name;
	@JsonProperty("goods_price")
	private String goods_price;
	@JsonProperty("goods_attr")
	private String goods_attr;
	@JsonProperty("goods_number")
	private String goods_number;
	/**
	 * Stock arrives as text, so it must be parsed to a number before it can be compared with
	 * shopNumber.
	 */
	@JsonProperty("goods_stock")
	private String goods_stock;
	/**
	 * is_checked and checked are separate fields. Setting one never changes the other, so code
	 * that wants them to agree must set both.
	 */
	@JsonProperty("is_checked")
	private String is_checked;
	/**
	 * Jackson still binds these two through their setters if the JSON carries keys named
	 * shopNumber or checked; otherwise they keep their defaults.
	 */
	private int shopNumber;
	private boolean checked;

	public String getRec_id() {
		return rec_id;
	}

	public void setRec_id(String rec_id) {
		this.rec_id = rec_id;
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

	public String getGoods_attr() {
		return goods_attr;
	}

	public void setGoods_attr(String goods_attr) {
		this.goods_attr = goods_attr;
	}

	public String getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(String goods_number) {
		this.goods_number = goods_number;
	}

	public String getGoods_stock() {
		return goods_stock;
	}

	public void setGoods_stock(String goods_stock) {
		this.goods_stock = goods_stock;
	}

	public String getIs_checked() {
		return is_checked;
	}

	public void setIs_checked(String is_checked) {
		this.is_checked = is_checked;
	}

	public int getShopNumber() {
		return shopNumber;
	}

	public void setShopNumber(int shopNumber) {
		this.shopNumber = shopNumber;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
