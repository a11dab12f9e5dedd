/*
 * Describes one image in two sizes, a small version and the original, each with its own width and
 * height, as Jackson reads them from a JSON object. Dimensions are strings, so layout code must
 * parse them. For example, Integer.parseInt("640") gives 640, while a missing or non-numeric value
 * throws NumberFormatException at that point.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ImageList implements Serializable {

    /**
     * Identifier string; the other fields describe the same image.
     */
    @JsonProperty("image_id")
    private String image_id;


    @JsonProperty("image_small")
    private String image_small;


    /**
     * Pairs with image_small_height to give the small image's aspect ratio; for example, 320 by
     * 240 is 4:3.
     */
    @JsonProperty("image_small_width")
    private String image_small_width;


    @JsonProperty("image_small_height")
    private String image_small_height;


    @JsonProperty("image_original")
    private String image_original;


    /**
     * Dimensions of the original image, kept separate from the small pair above.
     */
    @JsonProperty("image_width")
    private String image_width;

    @JsonProperty("image_height")
    private String image_height;

    public String getImage_id() {
        return image_id;
    }

    public void setImage_id(String image_id) {
        this.image_id = image_id;
    }

    public String getImage_small() {
        return image_small;
    }

    public void setImage_small(String image_small) {
        this.image_small = image_small;
    }

    public String getImage_small_width() {
        return image_small_width;
    }

    public void setImage_small_width(String image_small_width) {
        this.image_small_width = image_small_width;
    }

    public String getImage_small_height() {
        return image_small_height;
    }

    public void setImage_small_height(String image_small_height) {
        this.image_small_height = image_small_height;
    }

    public String getImage_original() {
        return image_original;
    }

    public void setImage_original(String image_original) {
        this.image_original = image_original;
    }

    public String getImage_width() {
        return image_width;
    }

    public void setImage_width(String image_width) {
        this.image_width = image_width;
    }

    public String getImage_height() {
        return image_height;
    }

    public void setImage_height(String image_height) {
        this.image_height = image_height;
    }
}
