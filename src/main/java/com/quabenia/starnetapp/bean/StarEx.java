/*
 * Binds one star special from JSON: title, description, thumb, inputtime and url, each a String
 * under the key of its name. Unknown keys are dropped, and missing ones leave null.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A star special.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StarEx implements Serializable {

	@JsonProperty("title")
	private String title;
	@JsonProperty("description")
	private String description;
	@JsonProperty("thumb")
	private String thumb;
	/**
	 * inputtime is kept as the raw text sent, with no parsing or formatting.
	 */
	@JsonProperty("inputtime")
	private String inputtime;
	/**
	 * The url is stored exactly as given and is not validated here.
	 */
	@JsonProperty("url")
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getInputtime() {
		return inputtime;
	}

	public void setInputtime(String inputtime) {
		this.inputtime = inputtime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
