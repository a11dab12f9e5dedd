/*
 * Jackson bean for a home-page topic: a thumb image, title, desc text and a url, all strings
 * copied from the same-named JSON keys.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The special topic on the home page.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IndexSpecailList implements Serializable {

	@JsonProperty("thumb")
	private String thumb;
	@JsonProperty("title")
	private String title;
	@JsonProperty("desc")
	private String desc;
	/**
	 * Kept as the raw string; nothing here checks that it is a well-formed address.
	 */
	@JsonProperty("url")
	private String url;

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
