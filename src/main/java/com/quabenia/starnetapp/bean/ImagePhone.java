/*
 * Holds the single imagesid string read from JSON. Other keys are dropped, and a missing key
 * leaves the field null.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * An uploaded picture's id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ImagePhone implements Serializable {

	@JsonProperty("imagesid")
	private String imagesid;

	public String getImagesid() {
		return imagesid;
	}

	public void setImagesid(String imagesid) {
		this.imagesid = imagesid;
	}
}
