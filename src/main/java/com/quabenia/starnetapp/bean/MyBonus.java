/*
 * Splits bonuses into three lists, no_use, use and overdue, each parsed into its own element type.
 * The lists are independent: a key missing from the response leaves only that list null, so check
 * each one before iterating.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MyBonus implements Serializable {

    @JsonProperty("no_use")
    private List<MyNoUse> no_use;
    @JsonProperty("use")
    private List<MyUse> use;
    @JsonProperty("overdue")
    private List<MyOverdue> overdue;

    public List<MyNoUse> getNo_use() {
        return no_use;
    }

    public void setNo_use(List<MyNoUse> no_use) {
        this.no_use = no_use;
    }

    public List<MyUse> getUse() {
        return use;
    }

    public void setUse(List<MyUse> use) {
        this.use = use;
    }

    public List<MyOverdue> getOverdue() {
        return overdue;
    }

    public void setOverdue(List<MyOverdue> overdue) {
        this.overdue = overdue;
    }
}
