/*
 * Holds one page of StarEx items with the paging values pages, page and limit plus a mobile_url,
 * all bound from same-named JSON keys while unknown keys are skipped. Paging values stay as text,
 * so a JSON number such as 3 is stored as "3".
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StarExList implements Serializable {
	@JsonProperty("pages")
	private String pages;
	@JsonProperty("page")
	private String page;
	@JsonProperty("limit")
	private String limit;
	@JsonProperty("mobile_url")
	private String mobile_url;
	@JsonProperty("list")
	private List<StarEx> list;

	public List<StarEx> getList() {
		return list;
	}

	public void setList(List<StarEx> list) {
		this.list = list;
	}

	public String getPages() {
		return pages;
	}

	/**
	 * Writes the same pages field as setPages; Jackson derives a separate property page_count from
	 * this setter name, so an input key page_count also lands in pages.
	 */
	public void setPage_count(String pages) {
		this.pages = pages;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public String getMobile_url() {
		return mobile_url;
	}

	public void setMobile_url(String mobile_url) {
		this.mobile_url = mobile_url;
	}

	public void setPages(String pages) {
		this.pages = pages;
	}
}
