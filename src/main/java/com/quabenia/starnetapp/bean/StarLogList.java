/*
 * Wraps the StarLog entries found under the JSON list key; the field is public and also reachable
 * by getter and setter.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StarLogList implements Serializable {
	@JsonProperty("list")
	public List<StarLog> list;

	public List<StarLog> getList() {
		return list;
	}

	public void setList(List<StarLog> list) {
		this.list = list;
	}

}
