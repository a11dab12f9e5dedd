/*
 * Collects four lists from one response, keyed index_star_commend, index_specail, index_goods and
 * index_new_star. All four fields are static, so the instance setters that Jackson calls during
 * parsing write class-wide state. Parsing a second HomeList replaces the lists seen through every
 * earlier instance, and a key absent from the new response leaves the older list in place.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeList implements Serializable {


    /**
     * Class-wide field: reading it through any instance gives the same list as
     * HomeList.index_star_commend.
     */
    @JsonProperty("index_star_commend")
    public static List<IndexStarCommendList> index_star_commend;

    @JsonProperty("index_specail")
    public static List<IndexSpecailList> index_specail;

    @JsonProperty("index_goods")
    public static List<IndexGoodsList> index_goods;

    @JsonProperty("index_new_star")
    public static List<IndexNewStarList> index_new_star;


    public List<IndexStarCommendList> getIndex_star_commend() {
        return index_star_commend;
    }

    public void setIndex_star_commend(List<IndexStarCommendList> index_star_commend) {
        HomeList.index_star_commend = index_star_commend;
    }

    public List<IndexSpecailList> getIndex_specail() {
        return index_specail;
    }

    public void setIndex_specail(List<IndexSpecailList> index_specail) {
        HomeList.index_specail = index_specail;
    }

    public List<IndexGoodsList> getIndex_goods() {
        return index_goods;
    }

    public void setIndex_goods(List<IndexGoodsList> index_goods) {
        HomeList.index_goods = index_goods;
    }

    public List<IndexNewStarList> getIndex_new_star() {
        return index_new_star;
    }

    public void setIndex_new_star(List<IndexNewStarList> index_new_star) {
        HomeList.index_new_star = index_new_star;
    }
}
