/*
 * Jackson bean for a recommended star. Besides uid, star_name and thumb, it nests the star's goods
 * as IndexGoodsList objects, the same type TodaySeAdapter renders.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * A recommended star on the home page with some of its goods.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IndexStarCommendList implements Serializable {

	@JsonProperty("uid")
	private String uid;
	@JsonProperty("star_name")
	private String star_name;
	@JsonProperty("thumb")
	private String thumb;
	/**
	 * Parsed element by element into IndexGoodsList. An absent key gives null, and an empty JSON
	 * array gives an empty list.
	 */
	@JsonProperty("goods")
	private List<IndexGoodsList> goods;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getStar_name() {
		return star_name;
	}

	public void setStar_name(String star_name) {
		this.star_name = star_name;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public List<IndexGoodsList> getGoods() {
		return goods;
	}

	public void setGoods(List<IndexGoodsList> goods) {
		this.goods = goods;
	}
}
