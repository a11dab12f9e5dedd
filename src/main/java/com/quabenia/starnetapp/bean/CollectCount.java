/*
 * Carries a user's account counters and rank details as Jackson parses them from one JSON object.
 * Only collect has an explicit key. The other fields are bound through their getter and setter
 * names, which Jackson turns into the same snake_case keys, so renaming an accessor changes the
 * key it reads. Every value is a string, counts included.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Keys outside these eleven properties are ignored rather than raising an error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CollectCount implements Serializable{

	/**
	 * The annotation pins the key to collect even if the field or its accessors are renamed.
	 */
	@JsonProperty("collect")
    private String collect;
    /**
     * Has no annotation, so it is matched through getRank_name/setRank_name and reads the key
     * rank_name; a missing key leaves it null.
     */
    private String rank_name;
    private String next_rank_name;
    private String next_rank;
    private String pay_points;
    private String rank_points;
    private String user_rank;
    /**
     * Counts arrive as text, so parse them before comparing: as strings, "10" sorts before "9".
     */
    private String cart_count;
    private String wait_pay;
    private String wait_receiving;
    private String wait_comment;


    public String getCollect() {
        return collect;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }

    public String getRank_name() {
        return rank_name;
    }

    public void setRank_name(String rank_name) {
        this.rank_name = rank_name;
    }

    public String getNext_rank_name() {
        return next_rank_name;
    }

    public void setNext_rank_name(String next_rank_name) {
        this.next_rank_name = next_rank_name;
    }

    public String getNext_rank() {
        return next_rank;
    }

    public void setNext_rank(String next_rank) {
        this.next_rank = next_rank;
    }

    public String getPay_points() {
        return pay_points;
    }

    public void setPay_points(String pay_points) {
        this.pay_points = pay_points;
    }

    public String getRank_points() {
        return rank_points;
    }

    public void setRank_points(String rank_points) {
        this.rank_points = rank_points;
    }

    public String getUser_rank() {
        return user_rank;
    }

    public void setUser_rank(String user_rank) {
        this.user_rank = user_rank;
    }

    public String getCart_count() {
        return cart_count;
    }

    public void setCart_count(String cart_count) {
        this.cart_count = cart_count;
    }

    public String getWait_pay() {
        return wait_pay;
    }

    public void setWait_pay(String wait_pay) {
        this.wait_pay = wait_pay;
    }

    public String getWait_receiving() {
        return wait_receiving;
    }

    public void setWait_receiving(String wait_receiving) {
        this.wait_receiving = wait_receiving;
    }

    public String getWait_comment() {
        return wait_comment;
    }

    public void setWait_comment(String wait_comment) {
        this.wait_comment = wait_comment;
    }
}
