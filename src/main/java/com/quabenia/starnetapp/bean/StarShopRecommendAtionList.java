/*
 * Binds a shop response: the picture, the info text and mobile_url as Strings, plus two lists of
 * StarShopRecommendAtion under the keys list and commend. Both lists share the element type, so
 * the same item code can show either one. Unknown keys are ignored, and a missing key, including
 * either list, leaves null.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * A star's shop: its picture, text, goods and recommended goods.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StarShopRecommendAtionList implements Serializable {

	@JsonProperty("thumb")
	private String thumb;
	@JsonProperty("info")
	private String info;
	@JsonProperty("mobile_url")
	private String mobile_url;
	@JsonProperty("list")
	private List<StarShopRecommendAtion> list;
	@JsonProperty("commend")
	private List<StarShopRecommendAtion> commend;

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getMobile_url() {
		return mobile_url;
	}

	public void setMobile_url(String mobile_url) {
		this.mobile_url = mobile_url;
	}

	/**
	 * Returns the stored list, not a copy, so changes made through it alter this object.
	 */
	public List<StarShopRecommendAtion> getList() {
		return list;
	}

	public void setList(List<StarShopRecommendAtion> list) {
		this.list = list;
	}

	public List<StarShopRecommendAtion> getCommend() {
		return commend;
	}

	public void setCommend(List<StarShopRecommendAtion> commend) {
		this.commend = commend;
	}
}
