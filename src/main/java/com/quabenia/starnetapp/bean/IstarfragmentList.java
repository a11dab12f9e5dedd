/*
 * Wraps the list array of one response as Istarfragment elements. An absent key gives null, and
 * unknown keys are skipped.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class IstarfragmentList implements Serializable {

    @JsonProperty("list")
    private List<Istarfragment> list;

    public List<Istarfragment> getList() {
        return list;
    }

    public void setList(List<Istarfragment> list) {
        this.list = list;
    }
}
