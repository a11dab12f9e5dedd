/*
 * Binds a brand_name string and a list of StarGoods from JSON, ignoring keys it does not declare.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StarGoodsList implements Serializable {
	@JsonProperty("brand_name")
	private String brand_name;
	/**
	 * Public as well as exposed by getter and setter, so code may replace the list directly; both
	 * routes share the one reference.
	 */
	@JsonProperty("list")
	public List<StarGoods> list;

	public List<StarGoods> getList() {
		return list;
	}

	public void setList(List<StarGoods> list) {
		this.list = list;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

}
