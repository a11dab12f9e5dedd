/*
 * Carries seven text values from one JSON object, three star_* keys and four brand_* keys, each
 * bound to the field named after its key. The getters and setters only store and return
 * references, so absent keys stay null and no value is checked or parsed.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Extra keys in the JSON object are skipped rather than raising a binding error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StarLog implements Serializable {
	@JsonProperty("star_logo")
	private String star_logo;
	@JsonProperty("star_uid")
	private String star_uid;
	@JsonProperty("star_name")
	private String star_name;
	@JsonProperty("brand_name")
	private String brand_name;
	@JsonProperty("brand_logo")
	private String brand_logo;
	/**
	 * brand_url and brand_mobile_url are separate keys and separate fields; setting one never
	 * fills the other.
	 */
	@JsonProperty("brand_url")
	private String brand_url;
	@JsonProperty("brand_mobile_url")
	private String brand_mobile_url;

	public String getStar_uid() {
		return star_uid;
	}

	public void setStar_uid(String star_uid) {
		this.star_uid = star_uid;
	}

	public String getStar_name() {
		return star_name;
	}

	public void setStar_name(String star_name) {
		this.star_name = star_name;
	}

	public String getStar_logo() {
		return star_logo;
	}

	public void setStar_logo(String star_logo) {
		this.star_logo = star_logo;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	public String getBrand_logo() {
		return brand_logo;
	}

	public void setBrand_logo(String brand_logo) {
		this.brand_logo = brand_logo;
	}

	public String getBrand_url() {
		return brand_url;
	}

	public void setBrand_url(String brand_url) {
		this.brand_url = brand_url;
	}

	public String getBrand_mobile_url() {
		return brand_mobile_url;
	}

	public void setBrand_mobile_url(String brand_mobile_url) {
		this.brand_mobile_url = brand_mobile_url;
	}

}
