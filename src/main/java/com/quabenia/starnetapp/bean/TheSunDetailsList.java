/*
 * Holds a total and a list of TheSunDetails, read from the keys total and list. Unknown keys are
 * ignored, and absent keys leave null.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * A page of comments and their total.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TheSunDetailsList implements Serializable {

	/**
	 * total is text and is separate from list.size(); nothing here keeps the two equal.
	 */
	@JsonProperty("total")
	private String total;
	@JsonProperty("list")
	private List<TheSunDetails> list;

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public List<TheSunDetails> getList() {
		return list;
	}

	public void setList(List<TheSunDetails> list) {
		this.list = list;
	}
}
