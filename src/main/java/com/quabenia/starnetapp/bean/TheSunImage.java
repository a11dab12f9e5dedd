/*
 * Wraps a list of TheSunImageShow items read from the JSON key list; other keys are ignored.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public class TheSunImage implements Serializable {
	@JsonProperty("list")
	private List<TheSunImageShow> list;

	/**
	 * Returns the stored reference, null when the key was absent.
	 */
	public List<TheSunImageShow> getList() {
		return list;
	}

	public void setList(List<TheSunImageShow> list) {
		this.list = list;
	}

}
