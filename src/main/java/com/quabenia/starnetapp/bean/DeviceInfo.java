/*
 * Carries a device number and key pair as a serializable value. It has no Jackson annotations and
 * fixes serialVersionUID, so serialized copies stay compatible while the fields are unchanged.
 */
package com.quabenia.starnetapp.bean;

import java.io.Serializable;

/**
 * 获取app信息
 */
public class DeviceInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String device_no;
	private String device_key;
	public String getDevice_no() {
		return device_no;
	}
	public void setDevice_no(String device_no) {
		this.device_no = device_no;
	}
	public String getDevice_key() {
		return device_key;
	}
	public void setDevice_key(String device_key) {
		this.device_key = device_key;
	}
	
	
	@Override
	public String toString() {
		return "DeviceInfo [device_no=" + device_no + ", device_key="
				+ device_key + "]";
	}

}
