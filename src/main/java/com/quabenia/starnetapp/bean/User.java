/*
 * Holds one user record as Jackson reads it from JSON: each field is bound to the key named in its
 * @JsonProperty, and the nested android object becomes a Version. Every other value, the counts
 * included, is kept as a String, so callers parse numbers themselves and get null for any key the
 * JSON lacks. Serializable lets the whole record, with its Version, go through Java serialization,
 * and CommonData keeps the current one in memory.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Keys the class does not declare are skipped instead of making deserialization fail, so added
 * response fields do not break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class User implements Serializable {

    @JsonProperty(value = "qid")
    private String qid;

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    @JsonProperty("uid")
    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @JsonProperty(value = "username")
    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @JsonProperty(value = "nickname")
    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @JsonProperty(value = "gender")
    private String gender;

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    @JsonProperty(value = "userface")
    private String userface;

    public String getUserface() {
        return userface;
    }

    public void setUserface(String userface) {
        this.userface = userface;
    }

    @JsonProperty(value = "province")
    private String province;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    @JsonProperty(value = "city")
    private String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @JsonProperty(value = "area")
    private String area;

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    /**
     * Counts arrive as strings; Jackson also accepts a JSON number here and stores its text, so
     * "12" and 12 both read as "12".
     */
    @JsonProperty(value = "topiccount")
    private String topiccount;

    public String getTopiccount() {
        return topiccount;
    }

    public void setTopiccount(String topiccount) {
        this.topiccount = topiccount;
    }

    @JsonProperty(value = "fanscount")
    private String fanscount;

    public String getFanscount() {
        return fanscount;
    }

    public void setFanscount(String fanscount) {
        this.fanscount = fanscount;
    }

    @JsonProperty(value = "mall_uid")
    private String mall_uid;

    public String getMall_uid() {
        return mall_uid;
    }

    public void setMall_uid(String mall_uid) {
        this.mall_uid = mall_uid;
    }

    @JsonProperty(value = "followcount")
    private String followcount;

    /**
     * The accessors are named Follow_count while the field and its JSON key are followcount; the
     * annotation on the field is what binds it to the followcount key when reading.
     */
    public String getFollow_count() {
        return followcount;
    }

    public void setFollow_count(String follow_count) {
        this.followcount = follow_count;
    }

    /**
     * Nested object with the same shape as VersionList's android entry; stays null when the
     * response has no android key.
     */
    @JsonProperty(value = "android")
    private Version android;

    public Version getAndroid() {
        return android;
    }

    public void setAndroid(Version android) {
        this.android = android;
    }

    @JsonProperty(value = "myshow")
    private String myshow;

    public String getMyshow() {
        return myshow;
    }

    public void setMyshow(String myshow) {
        this.myshow = myshow;
    }

    /**
     * zan_push and news_push are kept as raw strings; nothing here interprets their values.
     */
    @JsonProperty(value = "zan_push")
    private String zan_push;

    public String getZan_push() {
        return zan_push;
    }

    public void setZan_push(String zan_push) {
        this.zan_push = zan_push;
    }

    @JsonProperty(value = "news_push")
    private String news_push;

    public String getNews_push() {
        return news_push;
    }

    public void setNews_push(String news_push) {
        this.news_push = news_push;
    }
}
