/*
 * Holds a brand_name and star_name together with the HotStarProducts list grouped under them, all
 * read by Jackson from one JSON object. The list is null when its key is missing, and unknown keys
 * are dropped rather than failing the parse.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HotStarProductsList implements Serializable {

    @JsonProperty("brand_name")
    private String brand_name;
    @JsonProperty("star_name")
    private String star_name;
    @JsonProperty("list")
    private List<HotStarProducts> list;

    public List<HotStarProducts> getList() {
        return list;
    }

    public void setList(List<HotStarProducts> list) {
        this.list = list;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getStar_name() {
        return star_name;
    }

    public void setStar_name(String star_name) {
        this.star_name = star_name;
    }
}
