/*
 * Wraps the single Version found under a JSON object's android key, ignoring every other key; the
 * field stays null when that key is missing.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VersionList implements Serializable {

    @JsonProperty(value = "android")
    private Version android;

    public Version getAndroid() {
        return android;
    }

    public void setAndroid(Version android) {
        this.android = android;
    }
}
