/*
 * Holds one picture entry: seven Strings bound by Jackson to JSON keys with the same names, plus
 * goodsImage, which carries no annotation. Unknown keys are skipped and missing keys leave null. A
 * tap target may therefore come with only targetpage and identifier, only url, or neither. Width
 * and height stay text and must be parsed before sizing a view.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A banner picture: what it shows and where a tap leads (targetpage with identifier, or url). goodsImage is set locally for a goods gallery picture.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TheSunImageShow implements Serializable {

	/**
	 * Jackson still binds goodsImage through its setter if the JSON has a key of that name;
	 * otherwise it stays null unless set in code.
	 */
	private String goodsImage;
	@JsonProperty("image")
	private String image;
	@JsonProperty("title")
	private String title;
	@JsonProperty("width")
	private String width;
	@JsonProperty("height")
	private String height;
	@JsonProperty("targetpage")
	private String targetpage;
	@JsonProperty("identifier")
	private String identifier;
	@JsonProperty("url")
	private String url;

	public String getGoodsImage() {
		return goodsImage;
	}

	public void setGoodsImage(String goodsImage) {
		this.goodsImage = goodsImage;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getTargetpage() {
		return targetpage;
	}

	public void setTargetpage(String targetpage) {
		this.targetpage = targetpage;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
