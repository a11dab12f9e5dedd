/*
 * Wraps the JSON object whose list key holds the Bonus entries. A response without list leaves
 * getList returning null.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BonusList implements Serializable {

	@JsonProperty("list")
	private List<Bonus> list;

	public List<Bonus> getList() {
		return list;
	}

	public void setList(List<Bonus> list) {
		this.list = list;
	}
}
