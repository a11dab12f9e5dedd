/*
 * Holds six brand_-prefixed string fields for one entry, read by Jackson from a JSON object. Five
 * fields carry explicit keys. brand_face has none and is bound through
 * getBrand_face/setBrand_face, which yields the same key name.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class IndexMainStar implements Serializable {

    /**
     * Unannotated, so renaming its accessors would change the JSON key it reads.
     */
    private String brand_face;
    @JsonProperty("brand_ename")
    private String brand_ename;
    @JsonProperty("brand_logo2")
    private String brand_logo2;
    /**
     * Stored as text even if the server sends a number, since Jackson coerces scalar JSON values
     * to String by default.
     */
    @JsonProperty("brand_click")
    private String brand_click;
    @JsonProperty("brand_url")
    private String brand_url;
    @JsonProperty("brand_uid")
    private String brand_uid;


    public String getBrand_face() {
        return brand_face;
    }

    public void setBrand_face(String brand_face) {
        this.brand_face = brand_face;
    }

    public String getBrand_ename() {
        return brand_ename;
    }

    public void setBrand_ename(String brand_ename) {
        this.brand_ename = brand_ename;
    }

    public String getBrand_logo2() {
        return brand_logo2;
    }

    public void setBrand_logo2(String brand_logo2) {
        this.brand_logo2 = brand_logo2;
    }

    public String getBrand_click() {
        return brand_click;
    }

    public void setBrand_click(String brand_click) {
        this.brand_click = brand_click;
    }

    public String getBrand_url() {
        return brand_url;
    }

    public void setBrand_url(String brand_url) {
        this.brand_url = brand_url;
    }

    public String getBrand_uid() {
        return brand_uid;
    }

    public void setBrand_uid(String brand_uid) {
        this.brand_uid = brand_uid;
    }
}
