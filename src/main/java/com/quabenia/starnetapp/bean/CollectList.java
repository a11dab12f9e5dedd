/*
 * Wraps the JSON object whose list key holds the Collect entries. A response without list leaves
 * getList returning null, so callers must check before iterating.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CollectList implements Serializable {

	@JsonProperty("list")
	private List<Collect> list;

	public List<Collect> getList() {
		return list;
	}

	public void setList(List<Collect> list) {
		this.list = list;
	}
}
