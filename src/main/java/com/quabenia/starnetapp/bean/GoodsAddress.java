/*
 * Four strings mapped by name from JSON or filled from a database row. Numeric-looking values such
 * as region_id, parent_id and region_type stay text, so no parsing happens here.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A region row (ecs_region), from the local database or address&a=city.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GoodsAddress implements Serializable {

	/**
	 * Every id here is a String, so comparing two ids needs equals, not ==.
	 */
	@JsonProperty("region_id")
	private String region_id;
	@JsonProperty("parent_id")
	private String parent_id;
	@JsonProperty("region_name")
	private String region_name;
	@JsonProperty("region_type")
	private String region_type;

	public String getRegion_id() {
		return region_id;
	}

	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

	public String getRegion_type() {
		return region_type;
	}

	public void setRegion_type(String region_type) {
		this.region_type = region_type;
	}
}
