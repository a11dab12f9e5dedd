/*
 * Binds one JSON record: uid, username, nickname and userface, the bodies content and content2,
 * forwards, replys, recommend and digcounts held as text, a set of goods* fields, and nested lists
 * of ImageList, TheSunStarGoods and LikeInfo items. Most fields name their JSON key through
 * @JsonProperty; shopNumber and dig_list have none and are matched through their setter names.
 * Getters and setters only store and return references, so an absent key leaves null, or 0.0 for
 * shopNumber.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Unknown keys are dropped, so the record may carry more keys than are declared here without
 * breaking decoding.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StarTrail implements Serializable {

	@JsonProperty("tid")
	private String tid;
	@JsonProperty("uid")
	private String uid;
	@JsonProperty("username")
	private String username;
	@JsonProperty("nickname")
	private String nickname;
	@JsonProperty("userface")
	private String userface;
	/**
	 * content and content2 are bound independently; neither falls back to the other when missing.
	 */
	@JsonProperty("content")
	private String content;
	@JsonProperty("content2")
	private String content2;
	/**
	 * datetimetamp and datetime come from separate keys; nothing here keeps them consistent with
	 * each other.
	 */
	@JsonProperty("datetimetamp")
	private String datetimetamp;
	@JsonProperty("datetime")
	private String datetime;
	/**
	 * Held as text like the three fields after it; Jackson coerces a JSON number into its string
	 * form, so 12 arrives as "12".
	 */
	@JsonProperty("forwards")
	private String forwards;
	@JsonProperty("replys")
	private String replys;
	@JsonProperty("recommend")
	private String recommend;
	@JsonProperty("digcounts")
	private String digcounts;
	@JsonProperty("qid")
	private String qid;
	/**
	 * Uses a camelCase key, unlike the lower-case keys around it, so the input must spell it
	 * exactly that way to bind.
	 */
	@JsonProperty("tagClass")
	private String tagClass;
	/**
	 * goodsid and goodsId2 are bound from different keys; either can be null while the other is
	 * set.
	 */
	@JsonProperty("goodsid")
	private String goodsid;
	@JsonProperty("goodsname")
	private String goodsname;
	@JsonProperty("goodsprice")
	private String goodsprice;
	@JsonProperty("goodsbrand")
	private String goodsbrand;

	@JsonProperty("brandlogo")
	private String brandlogo;
	@JsonProperty("goodsimage")
	private String goodsimage;
	@JsonProperty("goodsurl")
	private String goodsurl;
	@JsonProperty("mobileurl")
	private String mobileurl;
	/**
	 * Kept as received; nothing here ties it to dig_list or digcounts.
	 */
	@JsonProperty("isdig")
	private String isdig;
	/**
	 * Must arrive as a JSON array of objects that bind to ImageList; null when the key is absent.
	 */
	@JsonProperty("image_list")
	private List<ImageList> image_list;
	/**
	 * Each element is decoded as TheSunStarGoods, whose own fields repeat several names found
	 * directly on this class, such as goodsname and goodsprice.
	 */
	@JsonProperty("goods_list")
	private List<TheSunStarGoods> goods_list;

	/**
	 * Another camelCase key, matched exactly as written.
	 */
	@JsonProperty("goodsId2")
	private String goodsId2;
	/**
	 * Primitive float with no annotation: Jackson binds it from a key named shopNumber through the
	 * setter, and it reads 0.0 when that key is missing.
	 */
	private float shopNumber;
	/**
	 * Also unannotated; Jackson derives the key dig_list from setDig_list, so the input must use
	 * that exact spelling.
	 */
	private List<LikeInfo> dig_list;

	/**
	 * Returns the stored list, not a copy, so edits by the caller change this record.
	 */
	public List<LikeInfo> getDig_list() {
		return dig_list;
	}

	public void setDig_list(List<LikeInfo> dig_list) {
		this.dig_list = dig_list;
	}

	public float getShopNumber() {
		return shopNumber;
	}

	public void setShopNumber(float shopNumber) {
		this.shopNumber = shopNumber;
	}

	public String getGoodsId2() {
		return goodsId2;
	}

	public void setGoodsId2(String goodsId2) {
		this.goodsId2 = goodsId2;
	}

	public String getBrandlogo() {
		return brandlogo;
	}

	public void setBrandlogo(String brandlogo) {
		this.brandlogo = brandlogo;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUserface() {
		return userface;
	}

	public void setUserface(String userface) {
		this.userface = userface;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent2() {
		return content2;
	}

	public void setContent2(String content2) {
		this.content2 = content2;
	}

	public String getDatetimetamp() {
		return datetimetamp;
	}

	public void setDatetimetamp(String datetimetamp) {
		this.datetimetamp = datetimetamp;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getForwards() {
		return forwards;
	}

	public void setForwards(String forwards) {
		this.forwards = forwards;
	}

	public String getReplys() {
		return replys;
	}

	public void setReplys(String replys) {
		this.replys = replys;
	}

	public List<ImageList> getImage_list() {
		return image_list;
	}

	public void setImage_list(List<ImageList> image_list) {
		this.image_list = image_list;
	}

	public String getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}

	public String getQid() {
		return qid;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public String getDigcounts() {
		return digcounts;
	}

	public void setDigcounts(String digcounts) {
		this.digcounts = digcounts;
	}

	public String getTagClass() {
		return tagClass;
	}

	public void setTagClass(String tagClass) {
		this.tagClass = tagClass;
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

	public String getGoodsname() {
		return goodsname;
	}

	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}

	public String getGoodsprice() {
		return goodsprice;
	}

	public void setGoodsprice(String goodsprice) {
		this.goodsprice = goodsprice;
	}

	public String getGoodsbrand() {
		return goodsbrand;
	}

	public void setGoodsbrand(String goodsbrand) {
		this.goodsbrand = goodsbrand;
	}

	public String getGoodsimage() {
		return goodsimage;
	}

	public void setGoodsimage(String goodsimage) {
		this.goodsimage = goodsimage;
	}

	public String getIsdig() {
		return isdig;
	}

	public void setIsdig(String isdig) {
		this.isdig = isdig;
	}

	public List<TheSunStarGoods> getGoods_list() {
		return goods_list;
	}

	public void setGoods_list(List<TheSunStarGoods> goods_list) {
		this.goods_list = goods_list;
	}

}
