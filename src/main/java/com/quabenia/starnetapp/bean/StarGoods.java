/*
 * Holds a goods item's id, name and thumbnail as Strings bound to the JSON keys with the same
 * names. Extra keys are ignored, and missing ones give null.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A goods item of a star's brand.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StarGoods implements Serializable {

	/**
	 * goods_id is the only identifier this class carries.
	 */
	@JsonProperty("goods_id")
	private String goods_id;
	@JsonProperty("goods_name")
	private String goods_name;
	@JsonProperty("goods_thumb")
	private String goods_thumb;

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_thumb() {
		return goods_thumb;
	}

	public void setGoods_thumb(String goods_thumb) {
		this.goods_thumb = goods_thumb;
	}
}
