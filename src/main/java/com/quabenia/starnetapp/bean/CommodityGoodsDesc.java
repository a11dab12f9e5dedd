/*
 * Jackson bean that pairs a goods description string with its list of GoodsImages. A missing
 * images key leaves the list null rather than empty, so callers must check before iterating.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * The description part of a goods detail with its images.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommodityGoodsDesc implements Serializable {

	@JsonProperty("description")
	private String description;
	@JsonProperty("images")
	private List<GoodsImages> images;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<GoodsImages> getImages() {
		return images;
	}

	public void setImages(List<GoodsImages> images) {
		this.images = images;
	}
}
