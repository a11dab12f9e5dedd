/*
 * Holds the face string of a user who liked a post. Other JSON keys are ignored.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A user who liked a post.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LikeInfo implements Serializable {

	@JsonProperty("face")
	private String face;

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}
}
