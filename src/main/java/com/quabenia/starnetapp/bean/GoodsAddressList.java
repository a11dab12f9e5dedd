/*
 * Wraps the list array of a response as GoodsAddress elements. The field is public as well as
 * exposed by accessors, so either path can replace it.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GoodsAddressList implements Serializable{

    @JsonProperty("list")
    public List<GoodsAddress> list;



    public List<GoodsAddress> getList() {
        return list;
    }

    public void setList(List<GoodsAddress> list) {
        this.list = list;
    }
}
