/*
 * Maps one JSON object of six brand_* values and thumb onto a bean, one field per key of the same
 * name, read and written through plain getters and setters. Every value is held as a String
 * exactly as received, with no parsing or checks, and a key missing from the input leaves its
 * field null.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * ignoreUnknown makes Jackson skip extra keys in the input object instead of throwing, so keys
 * added to the payload do not break decoding.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PowderSales implements Serializable{
	@JsonProperty("brand_ename")
	private String brand_ename;
	/**
	 * Bound only from the key with the trailing 2; a key named brand_logo would be dropped here as
	 * unknown.
	 */
	@JsonProperty("brand_logo2")
	private String brand_logo2;
	@JsonProperty("brand_click")
	private String brand_click;
	@JsonProperty("brand_rate")
	private String brand_rate;
	@JsonProperty("brand_url")
	private String brand_url;
	@JsonProperty("brand_uid")
	private String brand_uid;
	@JsonProperty("thumb")
	private String thumb;
	public String getBrand_ename() {
		return brand_ename;
	}

	public void setBrand_ename(String brand_ename) {
		this.brand_ename = brand_ename;
	}
	
	public String getBrand_logo2() {
		return brand_logo2;
	}

	public void setBrand_logo2(String brand_logo2) {
		this.brand_logo2 = brand_logo2;
	}
	
	
	public String getBrand_click() {
		return brand_click;
	}

	public void setBrand_click(String brand_click) {
		this.brand_click = brand_click;
	}
	
	public String getBrand_rate() {
		return brand_rate;
	}

	public void setBrand_rate(String brand_rate) {
		this.brand_rate = brand_rate;
	}
	
	public String getBrand_url() {
		return brand_url;
	}

	public void setBrand_url(String brand_url) {
		this.brand_url = brand_url;
	}
	
	public String getBrand_uid() {
		return brand_uid;
	}

	public void setBrand_uid(String brand_uid) {
		this.brand_uid = brand_uid;
	}
	
	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
}
