/*
 * Binds four String fields to the JSON keys face, nickname, goods_number and sort. Unknown keys
 * are ignored and absent ones stay null.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A fan who bought the goods, with rank and number bought.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PowderPeople implements Serializable {

	@JsonProperty("face")
	private String face;
	@JsonProperty("nickname")
	private String nickname;
	@JsonProperty("goods_number")
	private String goods_number;
	/**
	 * sort holds the rank as text, so ordering by it needs a numeric parse. As text, "10" sorts
	 * before "2".
	 */
	@JsonProperty("sort")
	private String sort;

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(String goods_number) {
		this.goods_number = goods_number;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}
}
