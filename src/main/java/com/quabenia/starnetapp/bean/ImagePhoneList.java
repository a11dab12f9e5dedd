/*
 * Wraps the list array of a response as ImagePhone elements; the field stays null if the key is
 * missing.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ImagePhoneList implements Serializable{

    @JsonProperty("list")
    private List<ImagePhone> list;


    public List<ImagePhone> getList() {
        return list;
    }

    public void setList(List<ImagePhone> list) {
        this.list = list;
    }
}
