package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * An order placed through order&a=done or a payment answer from payment&a=selectpay; no field is read yet.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddOrder implements Serializable {
}
