/*
 * Wraps the JSON object whose list key holds GoodsReceiptAddress entries. A response without list
 * leaves getList returning null.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GoodsReceiptAddressList implements Serializable {

	@JsonProperty("list")
	private List<GoodsReceiptAddress> list;

	public List<GoodsReceiptAddress> getList() {
		return list;
	}

	public void setList(List<GoodsReceiptAddress> list) {
		this.list = list;
	}
}
