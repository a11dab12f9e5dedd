/*
 * Jackson bean holding a star's uid and thumb image URL, both strings. Extra keys are ignored, and
 * absent keys leave the field null.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A new star on the home page.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IndexNewStarList implements Serializable {

	@JsonProperty("uid")
	private String uid;
	@JsonProperty("thumb")
	private String thumb;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
}
