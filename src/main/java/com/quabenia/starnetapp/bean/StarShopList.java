/*
 * Wraps the StarShop entries found under the JSON list key; the field is public and also reachable
 * by getter and setter.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StarShopList implements Serializable {
	@JsonProperty("list")
	public List<StarShop> list;

	public List<StarShop> getList() {
		return list;
	}

	public void setList(List<StarShop> list) {
		this.list = list;
	}

}
