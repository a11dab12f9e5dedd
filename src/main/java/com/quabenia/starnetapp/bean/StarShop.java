/*
 * Combines seven JSON-bound text fields for one entry with members that carry no @JsonProperty:
 * sortLetters, a public int type, a public text string, and the constants TITLE = 0 and CONTENT =
 * 1 declared beside them. Jackson still binds the unannotated members by name, through the
 * accessors for sortLetters and directly for the public fields.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StarShop implements Serializable {
	@JsonProperty("uid")
	private String uid;
	@JsonProperty("truename")
	private String truename;
	@JsonProperty("is_follow")
	private String is_follow;
	@JsonProperty("userface")
	private String userface;
	@JsonProperty("star_remark")
	private String star_remark;
	@JsonProperty("regdate")
	private String regdate;
	@JsonProperty("regdatetamp")
	private String regdatetamp;
	/**
	 * 显示数据拼音的首字母
	 */
	private String sortLetters;

	/**
	 * A new instance starts with type 0, which equals TITLE, until code assigns another value;
	 * being public with no accessor, Jackson binds it from a JSON key named type.
	 */
	public int type;
	/**
	 * Public and unannotated, so Jackson also binds it from a JSON key named text.
	 */
	public String text;
	/**
	 * Static, so neither Java serialization nor Jackson writes these constants out with an
	 * instance.
	 */
	public static final int TITLE = 0;
	public static final int CONTENT = 1;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public String getIs_follow() {
		return is_follow;
	}

	public void setIs_follow(String is_follow) {
		this.is_follow = is_follow;
	}

	public String getUserface() {
		return userface;
	}

	public void setUserface(String userface) {
		this.userface = userface;
	}

	public String getStar_remark() {
		return star_remark;
	}

	public void setStar_remark(String star_remark) {
		this.star_remark = star_remark;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getRegdate() {
		return regdate;
	}

	public void setRegdate(String regdate) {
		this.regdate = regdate;
	}

	public String getRegdatetamp() {
		return regdatetamp;
	}

	public void setRegdatetamp(String regdatetamp) {
		this.regdatetamp = regdatetamp;
	}

	@Override
	public String toString() {
		// Lists type and text first, then every other instance field; nulls print as the word
		// null, so a fresh instance gives "StarShop [type=0, text=null, uid=null, ...]".
		return "StarShop [type=" + type + ", text=" + text + ", uid=" + uid
				+ ", truename=" + truename + ", is_follow=" + is_follow
				+ ", userface=" + userface + ", star_remark=" + star_remark
				+ ", regdate=" + regdate + ", regdatetamp=" + regdatetamp
				+ ", sortLetters=" + sortLetters + "]";
	}

}
