/*
 * Groups a goods_list of MyAllOrderGoodsList entries under one brand, described by brand_name,
 * star_name, brand_logo and uid, all read by Jackson from one JSON object. It has the same shape
 * as PayAttentionList apart from the element type of goods_list.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MyAllOrderGoods implements Serializable {


    @JsonProperty("brand_name")
    private String brand_name;
    @JsonProperty("star_name")
    private String star_name;
    @JsonProperty("brand_logo")
    private String brand_logo;
    @JsonProperty("uid")
    private String uid;
    /**
     * Parsed element by element into MyAllOrderGoodsList. An empty JSON array gives an empty list,
     * while a missing key gives null.
     */
    @JsonProperty("goods_list")
    private List<MyAllOrderGoodsList> goods_list;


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

    public String getBrand_logo() {
        return brand_logo;
    }

    public void setBrand_logo(String brand_logo) {
        this.brand_logo = brand_logo;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public List<MyAllOrderGoodsList> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<MyAllOrderGoodsList> goods_list) {
        this.goods_list = goods_list;
    }
}
