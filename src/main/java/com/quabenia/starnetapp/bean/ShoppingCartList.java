/*
 * Binds a JSON object holding a total entry, decoded as ShoppingCartSum, and a list of
 * ShoppingCart rows; unknown keys are skipped.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShoppingCartList implements Serializable {
	@JsonProperty("total")
	private ShoppingCartSum total;
	@JsonProperty("list")
	private List<ShoppingCart> list;

	/**
	 * Null when the input had no total key; nothing here derives it from the list.
	 */
	public ShoppingCartSum getTotal() {
		return total;
	}

	public void setTotal(ShoppingCartSum total) {
		this.total = total;
	}

	public List<ShoppingCart> getList() {
		return list;
	}

	public void setList(List<ShoppingCart> list) {
		this.list = list;
	}
}
