/*
 * Holds one decoded JSON reply: a list of PowderPeople plus the text values my_face, num and
 * goods_number, each bound from the JSON key of the same name. Keys the class does not declare are
 * skipped during Jackson binding rather than failing it.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PowderPeopleList implements Serializable {
	@JsonProperty("list")
	private List<PowderPeople> list;
	@JsonProperty("my_face")
	private String my_face;
	@JsonProperty("num")
	private String num;
	@JsonProperty("goods_number")
	private String goods_number;
	/**
	 * Returns the stored list itself, not a copy, so caller edits show up in this object; null
	 * when the reply had no list key.
	 */
	public List<PowderPeople> getList() {
		return list;
	}

	public void setList(List<PowderPeople> list) {
		this.list = list;
	}
	public String getMy_face() {
		return my_face;
	}

	public void setMy_face(String my_face) {
		this.my_face = my_face;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(String goods_number) {
		this.goods_number = goods_number;
	}

}
