/*
 * Jackson bean for one spec value: id identifies the value and label is its display text, both
 * strings. Other keys in the object are ignored.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One value of a goods specification (colour or size).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommodityValues implements Serializable {

	@JsonProperty("id")
	private String id;
	@JsonProperty("label")
	private String label;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
