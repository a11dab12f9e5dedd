/*
 * Gathers one decoded JSON reply into five parts: the address_id string, a list of
 * GoodsReceiptAddress entries, the goods_list of ShoppingCart rows, an OrderPay under order and a
 * TotalOrder under total. Jackson fills each part on its own, and the class keeps no link between
 * address_id and the entries in address.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShoppingCartOrderList implements Serializable {
	@JsonProperty("address_id")
	private String address_id;
	/**
	 * Declared as a list although the key is singular, so under default Jackson settings the JSON
	 * value must be an array for binding to succeed.
	 */
	@JsonProperty("address")
	private List<GoodsReceiptAddress> address;
	@JsonProperty("goods_list")
	private List<ShoppingCart> goods_list;
	@JsonProperty("order")
	private OrderPay order;
	@JsonProperty("total")
	private TotalOrder total;

	public String getAddress_id() {
		return address_id;
	}

	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}

	public List<GoodsReceiptAddress> getAddress() {
		return address;
	}

	public void setAddress(List<GoodsReceiptAddress> address) {
		this.address = address;
	}

	public List<ShoppingCart> getGoods_list() {
		return goods_list;
	}

	public void setGoods_list(List<ShoppingCart> goods_list) {
		this.goods_list = goods_list;
	}

	public OrderPay getOrder() {
		return order;
	}

	public void setOrder(OrderPay order) {
		this.order = order;
	}

	public TotalOrder getTotal() {
		return total;
	}

	public void setTotal(TotalOrder total) {
		this.total = total;
	}

}
