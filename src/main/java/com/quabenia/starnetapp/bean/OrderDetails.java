package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The details of one order (users&a=order_info); no field is read yet.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderDetails implements Serializable {
}
