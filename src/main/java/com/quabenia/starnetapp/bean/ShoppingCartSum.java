package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The totals of a cart; the screen sums the selected goods itself.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShoppingCartSum implements Serializable {
}
