/*
 * Holds one keyword string read from JSON. Other keys are ignored, and a missing key leaves it
 * null.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A search keyword.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class KeyWord implements Serializable {

	@JsonProperty("keyword")
	private String keyword;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
