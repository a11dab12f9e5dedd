package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The order part of a checkout; no field is read yet.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderPay implements Serializable {
}
