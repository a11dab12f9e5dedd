/*
 * Holds the brand object nested inside a product detail response, filled by Jackson. Each field
 * maps to the matching JSON key. Absent keys stay null and extra keys are ignored.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CommodityBrand implements Serializable {

    @JsonProperty("brand_logo")
    private String brand_logo;
    @JsonProperty("brand_name")
    private String brand_name;
    @JsonProperty("star_name")
    private String star_name;
    /**
     * The identifier is kept as a string exactly as sent, so compare it with equals rather than
     * ==.
     */
    @JsonProperty("uid")
    private String uid;

    public String getBrand_logo() {
        return brand_logo;
    }

    public void setBrand_logo(String brand_logo) {
        this.brand_logo = brand_logo;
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

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
