/*
 * Holds the secimage and sectoken values from one JSON response object, both as plain strings read
 * by Jackson. Missing keys leave null and other keys are ignored.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ForgetSend implements Serializable {

    @JsonProperty("secimage")
    private String secimage;

    @JsonProperty("sectoken")
    private String sectoken;


    public String getSecimage() {
        return secimage;
    }

    public void setSecimage(String secimage) {
        this.secimage = secimage;
    }

    public String getSectoken() {
        return sectoken;
    }

    public void setSectoken(String sectoken) {
        this.sectoken = sectoken;
    }
}
