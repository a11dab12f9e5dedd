/*
 * Holds a star profile's avatar, fan count, follow count and follow flag, each a String under the
 * JSON key of the same name. Unknown keys are ignored, and absent ones stay null.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A star's show profile: counts, avatar and whether I follow.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StarInfoShow implements Serializable {

	@JsonProperty("userface")
	private String userface;
	/**
	 * The counts are text, so parse them before adding to them.
	 */
	@JsonProperty("fans_count")
	private String fans_count;
	@JsonProperty("follow_count")
	private String follow_count;
	/**
	 * is_follow is kept as text and is never turned into a boolean here.
	 */
	@JsonProperty("is_follow")
	private String is_follow;

	public String getUserface() {
		return userface;
	}

	public void setUserface(String userface) {
		this.userface = userface;
	}

	public String getFans_count() {
		return fans_count;
	}

	public void setFans_count(String fans_count) {
		this.fans_count = fans_count;
	}

	public String getFollow_count() {
		return follow_count;
	}

	public void setFollow_count(String follow_count) {
		this.follow_count = follow_count;
	}

	public String getIs_follow() {
		return is_follow;
	}

	public void setIs_follow(String is_follow) {
		this.is_follow = is_follow;
	}
}
