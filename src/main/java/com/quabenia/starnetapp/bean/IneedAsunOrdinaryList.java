/*
 * Wraps the list array of one response as IneedAsunOrdinary elements for Jackson. A missing key
 * leaves the list null, and extra keys are ignored.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class IneedAsunOrdinaryList implements Serializable {

    @JsonProperty("list")
    private List<IneedAsunOrdinary> list;

    public List<IneedAsunOrdinary> getList() {
        return list;
    }

    public void setList(List<IneedAsunOrdinary> list) {
        this.list = list;
    }
}
