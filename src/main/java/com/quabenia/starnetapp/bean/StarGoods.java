package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A goods item of a star's brand.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StarGoods implements Serializable {

	@JsonProperty("goods_thumb")
	private String goods_thumb;

	public String getGoods_thumb() {
		return goods_thumb;
	}

	public void setGoods_thumb(String goods_thumb) {
		this.goods_thumb = goods_thumb;
	}
}
