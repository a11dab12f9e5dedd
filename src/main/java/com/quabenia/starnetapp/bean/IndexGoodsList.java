/*
 * Jackson bean for a home-page goods item, which TodaySeAdapter reads to fill its grid cells. Its
 * image key is thumb, unlike goods_thumb in HotStarProducts, so the two beans cannot stand in for
 * each other when parsing.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A goods item on the home page.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IndexGoodsList implements Serializable {

	@JsonProperty("goods_id")
	private String goods_id;
	@JsonProperty("thumb")
	private String thumb;
	@JsonProperty("goods_name")
	private String goods_name;
	@JsonProperty("brand_name")
	private String brand_name;
	/**
	 * TodaySeAdapter shows this string exactly as it is held here.
	 */
	@JsonProperty("shop_price")
	private String shop_price;

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	public String getShop_price() {
		return shop_price;
	}

	public void setShop_price(String shop_price) {
		this.shop_price = shop_price;
	}
}
