/*
 * Binds a star's name, brand name, title, description and picture to Strings under the JSON keys
 * star_name, brand_name, title, desc and thumb. Keys not declared are ignored, and absent keys
 * stay null.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A star's page information.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StarInfo implements Serializable {

	@JsonProperty("star_name")
	private String star_name;
	@JsonProperty("brand_name")
	private String brand_name;
	@JsonProperty("title")
	private String title;
	/**
	 * The key here is desc, whereas StarEx uses description for its text.
	 */
	@JsonProperty("desc")
	private String desc;
	@JsonProperty("thumb")
	private String thumb;

	public String getStar_name() {
		return star_name;
	}

	public void setStar_name(String star_name) {
		this.star_name = star_name;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
}
