/*
 * Jackson bean with two image URLs, one for the normal state and one for the selected state, plus
 * a url. All three are strings, and unknown keys are ignored.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * An entry of the istar fragment with its normal and selected image.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Istarfragment implements Serializable {

	@JsonProperty("image")
	private String image;
	/**
	 * A caller switches between image and this field to show selection; nothing here chooses
	 * between them.
	 */
	@JsonProperty("image_selected")
	private String image_selected;
	@JsonProperty("url")
	private String url;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getImage_selected() {
		return image_selected;
	}

	public void setImage_selected(String image_selected) {
		this.image_selected = image_selected;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
