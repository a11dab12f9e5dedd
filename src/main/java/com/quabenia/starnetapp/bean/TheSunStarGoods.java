/*
 * Binds one JSON object: eight fields name their keys through @JsonProperty, while marketprice,
 * discount and goods_attr have no annotation and are matched by Jackson through their setter
 * names. All values are kept as text exactly as received, with no arithmetic or checks between
 * them.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TheSunStarGoods implements Serializable {
	@JsonProperty("goodsname")
	private String goodsname;
	@JsonProperty("goodsimage")
	private String goodsimage;
	@JsonProperty("goodsprice")
	private String goodsprice;
	@JsonProperty("goodsurl")
	private String goodsurl;
	@JsonProperty("mobileurl")
	private String mobileurl;
	@JsonProperty("goodsbrand")
	private String goodsbrand;
	@JsonProperty("goodsthumb")
	private String goodsthumb;
	/**
	 * Uses an underscore key, unlike the run-together keys such as goodsname beside it.
	 */
	@JsonProperty("goods_id")
	private String goods_id;
	/**
	 * setMarketprice yields the property name marketprice, so the input key must be spelled the
	 * same way; any other spelling is silently skipped because unknown keys are ignored.
	 */
	private String marketprice;
	/**
	 * Stored as given; it is never derived here from goodsprice and marketprice.
	 */
	private String discount;
	/**
	 * Jackson lowercases the first letter after set, so setGoods_attr maps to the key goods_attr.
	 */
	private String goods_attr;

	public String getGoods_attr() {
		return goods_attr;
	}

	public void setGoods_attr(String goods_attr) {
		this.goods_attr = goods_attr;
	}

	public String getMarketprice() {
		return marketprice;
	}

	public void setMarketprice(String marketprice) {
		this.marketprice = marketprice;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}

	public String getGoodsimage() {
		return goodsimage;
	}

	public void setGoodsimage(String goodsimage) {
		this.goodsimage = goodsimage;
	}

	public String getGoodsprice() {
		return goodsprice;
	}

	public void setGoodsprice(String goodsprice) {
		this.goodsprice = goodsprice;
	}

	public String getGoodsurl() {
		return goodsurl;
	}

	public void setGoodsurl(String goodsurl) {
		this.goodsurl = goodsurl;
	}

	public String getMobileurl() {
		return mobileurl;
	}

	public void setMobileurl(String mobileurl) {
		this.mobileurl = mobileurl;
	}

	public String getGoodsbrand() {
		return goodsbrand;
	}

	public void setGoodsbrand(String goodsbrand) {
		this.goodsbrand = goodsbrand;
	}

	public String getGoodsthumb() {
		return goodsthumb;
	}

	public void setGoodsthumb(String goodsthumb) {
		this.goodsthumb = goodsthumb;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

}
