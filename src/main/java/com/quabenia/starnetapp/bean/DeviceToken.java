/*
 * Holds the single device_token string read from JSON. Anything else in the object is ignored, and
 * the field stays null if the key is absent.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The device token handed out with a verification code.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceToken implements Serializable {

	@JsonProperty("device_token")
	private String device_token;

	public String getDevice_token() {
		return device_token;
	}

	public void setDevice_token(String device_token) {
		this.device_token = device_token;
	}
}
