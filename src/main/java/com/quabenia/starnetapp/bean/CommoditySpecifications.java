/*
 * Wraps the spe array of a product's specification response, each element one Commodity group with
 * its values; the list is null if the key is absent.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CommoditySpecifications implements Serializable {


    @JsonProperty("spe")
    private List<Commodity> spe;

    public List<Commodity> getSpe() {
        return spe;
    }

    public void setSpe(List<Commodity> spe) {
        this.spe = spe;
    }
}
