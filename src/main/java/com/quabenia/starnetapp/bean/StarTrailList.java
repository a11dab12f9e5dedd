/*
 * Wraps the JSON key list as a List of StarTrail. Other keys are ignored and a missing list stays
 * null, so test it before iterating.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StarTrailList implements Serializable {

	@JsonProperty("list")
	private List<StarTrail> list;

	public List<StarTrail> getList() {
		return list;
	}

	public void setList(List<StarTrail> list) {
		this.list = list;
	}
}
