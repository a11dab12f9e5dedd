/*
 * Pairs a time with a description for one delivery step. Both are fixed by the constructor, since
 * there are no setters.
 */
package com.quabenia.starnetapp.bean;

import java.io.Serializable;

/**
 * A step of an order's delivery: its time and what happened. Built locally.
 */
public class OrderLogisti implements Serializable {

	private String time;
	private String content;

	public OrderLogisti(String time, String content) {
		this.time = time;
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}
}
