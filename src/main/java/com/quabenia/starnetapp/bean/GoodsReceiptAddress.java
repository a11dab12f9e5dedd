/*
 * Jackson bean for a delivery address with nine string fields. province, city and district carry
 * ids, while cityname carries display text. The two kinds are stored side by side and are never
 * derived from each other here. is_default is a string flag, not a boolean.
 */
package com.quabenia.starnetapp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A delivery address; province, city and district are region ids.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GoodsReceiptAddress implements Serializable {

	@JsonProperty("address_id")
	private String address_id;
	@JsonProperty("consignee")
	private String consignee;
	@JsonProperty("mobile")
	private String mobile;
	@JsonProperty("province")
	private String province;
	@JsonProperty("city")
	private String city;
	@JsonProperty("district")
	private String district;
	/**
	 * Display text kept apart from the ids above; setting city does not update it, so a caller
	 * that changes one must set the other too.
	 */
	@JsonProperty("cityname")
	private String cityname;
	@JsonProperty("address")
	private String address;
	/**
	 * Left as the raw JSON string. No code here turns it into a boolean, so callers compare the
	 * text themselves.
	 */
	@JsonProperty("is_default")
	private String is_default;

	public String getAddress_id() {
		return address_id;
	}

	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIs_default() {
		return is_default;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}
}
