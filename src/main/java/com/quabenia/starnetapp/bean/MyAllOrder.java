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
	@JsonProperty("brand_list")
	private List<MyAllOrderGoods> brand_list;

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
}
