/*
 * Holds an image's imagesid, imagesurl and imagehost strings as Jackson reads them from JSON. Each
 * value is stored on its own, and nothing here combines them, so callers decide how to use them
 * together. Missing keys leave null and unknown keys are ignored.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 图片id
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class Images implements Serializable{


    @JsonProperty("imagesid")
    private String imagesid;


    @JsonProperty("imagesurl")
    private String imagesurl;


    @JsonProperty("imagehost")
    private String imagehost;


    public String getImagesid() {
        return imagesid;
    }

    public void setImagesid(String imagesid) {
        this.imagesid = imagesid;
    }

    public String getImagesurl() {
        return imagesurl;
    }

    public void setImagesurl(String imagesurl) {
        this.imagesurl = imagesurl;
    }

    public String getImagehost() {
        return imagehost;
    }

    public void setImagehost(String imagehost) {
        this.imagehost = imagehost;
    }
}
