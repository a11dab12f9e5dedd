/*
 * Jackson bean for one description image: the url plus width and height, all kept as strings. Any
 * layout that uses the size must parse the numbers and handle a missing or non-numeric value.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * An image of the goods description with its size.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GoodsImages implements Serializable {

	@JsonProperty("url")
	private String url;
	@JsonProperty("width")
	private String width;
	@JsonProperty("height")
	private String height;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}
}
