/*
 * Binds a category id and name to the JSON keys cat_id and cat_name. Other keys are ignored, and
 * missing ones stay null.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A goods category.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StarProductsType implements Serializable {

	/**
	 * The category id is kept as a String, not a number.
	 */
	@JsonProperty("cat_id")
	private String cat_id;
	@JsonProperty("cat_name")
	private String cat_name;

	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getCat_name() {
		return cat_name;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}
}
