/*
 * Models a single product's detail response, combining flat strings with nested objects: the brand
 * object, a description object, an image gallery and a list of comment entries. Jackson fills
 * nested types recursively, so each of those classes must itself be deserializable. A missing key
 * at any level simply leaves null. Prices, counts and flags are strings and need parsing before
 * use.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CommodityDetails implements Serializable {

    /**
     * Has no annotation, so it is bound through getCart_count/setCart_count and reads the key
     * cart_count; discount below works the same way.
     */
    private String cart_count;
    private String discount;
    @JsonProperty("goods_id")
    private String goods_id;
    @JsonProperty("goods_name")
    private String goods_name;
    @JsonProperty("brand")
    private CommodityBrand brand;
    /**
     * Read from a JSON array into a plain array. The getter hands back the same array, so changes
     * a caller makes are visible here.
     */
    @JsonProperty("gallery")
    private String[] gallery;
    @JsonProperty("goods_desc")
    private CommodityGoodsDesc goods_desc;
    /**
     * Holds a single string, separate from the parsed comment_list below.
     */
    @JsonProperty("comment")
    private String comment;
    @JsonProperty("shop_price")
    private String shop_price;
    @JsonProperty("market_price")
    private String market_price;
    /**
     * The flag is kept as text, so compare its string value rather than expecting a boolean.
     */
    @JsonProperty("is_collect")
    private String is_collect;
    @JsonProperty("goods_thumb")
    private String goods_thumb;
    /**
     * Unannotated, so it is bound as comment_list through its accessors; each element is parsed as
     * a StarTrail.
     */
    private List<StarTrail> comment_list;


    public List<StarTrail> getComment_list() {
        return comment_list;
    }

    public void setComment_list(List<StarTrail> comment_list) {
        this.comment_list = comment_list;
    }

    public String getCart_count() {
        return cart_count;
    }

    public void setCart_count(String cart_count) {
        this.cart_count = cart_count;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public CommodityBrand getBrand() {
        return brand;
    }

    public void setBrand(CommodityBrand brand) {
        this.brand = brand;
    }

    public String[] getGallery() {
        return gallery;
    }

    public void setGallery(String[] gallery) {
        this.gallery = gallery;
    }

    public CommodityGoodsDesc getGoods_desc() {
        return goods_desc;
    }

    public void setGoods_desc(CommodityGoodsDesc goods_desc) {
        this.goods_desc = goods_desc;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getShop_price() {
        return shop_price;
    }

    public void setShop_price(String shop_price) {
        this.shop_price = shop_price;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public String getGoods_thumb() {
        return goods_thumb;
    }

    public void setGoods_thumb(String goods_thumb) {
        this.goods_thumb = goods_thumb;
    }

    public String getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(String is_collect) {
        this.is_collect = is_collect;
    }
}
