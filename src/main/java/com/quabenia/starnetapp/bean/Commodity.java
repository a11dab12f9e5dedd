/*
 * Represents one named specification group with its list of selectable values, as Jackson reads it
 * from JSON. A missing values key leaves the list null rather than empty, so callers iterating it
 * must check first.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Commodity implements Serializable{


    @JsonProperty("name")
    private String name;
    @JsonProperty("values")
    private List<CommodityValues> values;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CommodityValues> getValues() {
        return values;
    }

    public void setValues(List<CommodityValues> values) {
        this.values = values;
    }
}
