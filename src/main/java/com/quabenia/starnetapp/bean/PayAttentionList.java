/*
 * Groups a goods_list of Collect entries under one brand, described by brand_name, star_name,
 * brand_logo and uid, as Jackson reads them from one JSON object. The layout matches
 * MyAllOrderGoods except that the elements here parse as Collect.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PayAttentionList implements Serializable {

    @JsonProperty("brand_name")
    private String brand_name;
    @JsonProperty("star_name")
    private String star_name;
    @JsonProperty("brand_logo")
    private String brand_logo;
    /**
     * Kept as a string, so compare it with equals rather than ==.
     */
    @JsonProperty("uid")
    private String uid;
    /**
     * Each array element is parsed into a Collect. An empty array gives an empty list, while a
     * missing key leaves null.
     */
    @JsonProperty("goods_list")
    private List<Collect> goods_list;


    public List<Collect> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<Collect> goods_list) {
        this.goods_list = goods_list;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getBrand_logo() {
        return brand_logo;
    }

    public void setBrand_logo(String brand_logo) {
        this.brand_logo = brand_logo;
    }
}
