/*
 * Binds one comment's avatar, nickname, text and time to Strings under the JSON keys userface,
 * nickname, content and datetime. Unknown keys are dropped, and absent ones stay null.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A comment on a post.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TheSunDetails implements Serializable {

	@JsonProperty("userface")
	private String userface;
	@JsonProperty("nickname")
	private String nickname;
	@JsonProperty("content")
	private String content;
	/**
	 * datetime is the raw text sent, and nothing here parses or formats it.
	 */
	@JsonProperty("datetime")
	private String datetime;

	public String getUserface() {
		return userface;
	}

	public void setUserface(String userface) {
		this.userface = userface;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
}
