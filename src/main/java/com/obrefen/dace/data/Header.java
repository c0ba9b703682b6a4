/*
 * Collects device, app, locale, location and user details into one header record, which can be
 * written out as a flat JSON object. The constructor fills every field from MySharedPrefsMgr,
 * except sign, which the caller supplies, and os, which is fixed. The stored values must therefore
 * already be saved under the keys read here before a Header is built. Setters can replace any
 * value afterwards. toJsonString then writes whatever the fields hold at that moment, under short
 * keys.
 */
package com.obrefen.dace.data;

import android.text.TextUtils;

import com.obrefen.dace.utils.MySharedPrefsMgr;

/**
 * There is no constructor without arguments, so each instance needs a sign value. All other fields
 * come from stored preferences at construction time.
 */
public class Header {
	public static final String TYPE = "h";
	private String os;
	private String cpu;
	private String package_name;
	private String access;
	private String frequency;
	private String app_key;
	private String app_channel;
	/**
	 * This is the only field taken from the caller rather than from preferences. It is written
	 * under "sgn".
	 */
	private String sign;
	private String sdk_version;
	private String app_version;
	private String device_id;
	private String device_model;
	private String resolution;
	/**
	 * The two int fields default to 0 when no value is stored. They are still written as quoted
	 * strings in the JSON.
	 */
	private int app_version_code;
	private int os_code;
	private String os_version_code;
	private String os_release;
	private String timezone_id;
	private String timezone_name;
	private String mac_address;
	private String language;
	/**
	 * Latitude and longitude are kept as strings. toJsonString omits each one when it is null or
	 * empty.
	 */
	private String latitude;
	private String longitude;
	/**
	 * country_name, admin_area, locality and sub_locality are filled by the constructor but never
	 * written by toJsonString. They are reachable only through their getters.
	 */
	private String country_name;
	private String admin_area;
	private String locality;
	private String sub_locality;
	private String user_id;
	private String phone;
	private String user_name;

	/**
	 * The getters and setters are plain field accessors. A value set after construction replaces
	 * the stored-preference value in any later toJsonString output.
	 */
	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getCpu() {
		return cpu;
	}

	public void setCpu(String cpu) {
		this.cpu = cpu;
	}

	public String getPackage_name() {
		return package_name;
	}

	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}

	public String getAccess() {
		return access;
	}

	public void setAccess(String access) {
		this.access = access;
	}

	public String getFrequency() {
		return frequency;
	}

	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}

	public String getApp_key() {
		return app_key;
	}

	public void setApp_key(String app_key) {
		this.app_key = app_key;
	}

	public String getApp_channel() {
		return app_channel;
	}

	public void setApp_channel(String app_channel) {
		this.app_channel = app_channel;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getSdk_version() {
		return sdk_version;
	}

	public void setSdk_version(String sdk_version) {
		this.sdk_version = sdk_version;
	}

	public String getApp_version() {
		return app_version;
	}

	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public String getDevice_model() {
		return device_model;
	}

	public void setDevice_model(String device_model) {
		this.device_model = device_model;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public int getApp_version_code() {
		return app_version_code;
	}

	public void setApp_version_code(int app_version_code) {
		this.app_version_code = app_version_code;
	}

	public int getOs_code() {
		return os_code;
	}

	public void setOs_code(int os_code) {
		this.os_code = os_code;
	}

	public String getOs_version_code() {
		return os_version_code;
	}

	public void setOs_version_code(String os_version_code) {
		this.os_version_code = os_version_code;
	}

	public String getOs_release() {
		return os_release;
	}

	public void setOs_release(String os_release) {
		this.os_release = os_release;
	}

	public String getTimezone_id() {
		return timezone_id;
	}

	public void setTimezone_id(String timezone_id) {
		this.timezone_id = timezone_id;
	}

	public String getTimezone_name() {
		return timezone_name;
	}

	public void setTimezone_name(String timezone_name) {
		this.timezone_name = timezone_name;
	}

	public String getMac_address() {
		return mac_address;
	}

	public void setMac_address(String mac_address) {
		this.mac_address = mac_address;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getCountry_name() {
		return country_name;
	}

	public void setCountry_name(String country_name) {
		this.country_name = country_name;
	}

	public String getAdmin_area() {
		return admin_area;
	}

	public void setAdmin_area(String admin_area) {
		this.admin_area = admin_area;
	}

	public String getLocality() {
		return locality;
	}

	public void setLocality(String locality) {
		this.locality = locality;
	}

	public String getSub_locality() {
		return sub_locality;
	}

	public void setSub_locality(String sub_locality) {
		this.sub_locality = sub_locality;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * Each lookup passes a default, so a key that was never stored gives "" for strings or 0 for
	 * ints rather than failing. Several preference keys differ from the field names, so any code
	 * that writes these values must use exactly these keys.
	 */
	public Header(String sign) {
		this.sign = sign;
		// The device id is read from the "android_id" key.
		this.device_id = MySharedPrefsMgr.getString("android_id", "");
		this.os = "Android";
		this.cpu = MySharedPrefsMgr.getString("cpu", "");
		this.package_name = MySharedPrefsMgr.getString("package_name", "");
		this.access = MySharedPrefsMgr.getString("access", "");
		// The frequency field is read from "cpu_frequency", not from "frequency".
		this.frequency = MySharedPrefsMgr.getString("cpu_frequency", "");
		// app_key is read from "dace_tjval" and app_channel from "dace_channel".
		this.app_key = MySharedPrefsMgr.getString("dace_tjval", "");
		this.app_channel = MySharedPrefsMgr.getString("dace_channel", "");
		this.sdk_version = MySharedPrefsMgr.getString("sdk_version", "");
		this.app_version = MySharedPrefsMgr.getString("app_version", "");
		// device_model is read from the "device_name" key.
		this.device_model = MySharedPrefsMgr.getString("device_name", "");
		this.resolution = MySharedPrefsMgr.getString("resolution", "");
		// These keys are read as ints, so the stored values must be ints.
		this.app_version_code = MySharedPrefsMgr.getInt("app_version_code", 0);
		this.os_code = MySharedPrefsMgr.getInt("os_code", 0);
		this.os_version_code = MySharedPrefsMgr.getString("os_version_code", "");
		this.os_release = MySharedPrefsMgr.getString("os_release", "");
		this.timezone_id = MySharedPrefsMgr.getString("timezone_id", "");
		this.timezone_name = MySharedPrefsMgr.getString("timezone_name", "");
		// The MAC address is read from the key spelled "mac_aaddress". A writer using any other
		// spelling leaves this field "".
		this.mac_address = MySharedPrefsMgr.getString("mac_aaddress", "");
		this.language = MySharedPrefsMgr.getString("language", "");
		this.latitude = MySharedPrefsMgr.getString("latitude", "");
		this.longitude = MySharedPrefsMgr.getString("longitude", "");
		this.country_name = MySharedPrefsMgr.getString("country_name", "");
		// admin_area is read from "adminarea", with no underscore.
		this.admin_area = MySharedPrefsMgr.getString("adminarea", "");
		this.locality = MySharedPrefsMgr.getString("locality", "");
		this.sub_locality = MySharedPrefsMgr.getString("sub_locality", "");
		this.user_id = MySharedPrefsMgr.getString("user_id", "");
		this.user_name = MySharedPrefsMgr.getString("user_name", "");
		// phone is read from the "telphone" key.
		this.phone = MySharedPrefsMgr.getString("telphone", "");
	}

	/**
	 * Builds the JSON by hand in a fixed key order, wrapping every value in double quotes. No
	 * value is passed through any escaping, so each field is copied into the output as it stands.
	 * A null String field appends the text null between the quotes, for example "uid":"null".
	 */
	public String toJsonString() {
		StringBuilder str = new StringBuilder();
		str.append('{');

		// os is always "Android" unless setOs changed it after construction.
		str.append("\"os\":\"");
		str.append(os);
		str.append("\",");

		str.append("\"cpu\":\"");
		str.append(cpu);
		str.append("\",");

		str.append("\"pkg\":\"");
		str.append(package_name);
		str.append("\",");

		str.append("\"acs\":\"");
		str.append(access);
		str.append("\",");

		str.append("\"freq\":\"");
		str.append(frequency);
		str.append("\",");

		str.append("\"appk\":\"");
		str.append(app_key);
		str.append("\",");

		str.append("\"appch\":\"");
		str.append(app_channel);
		str.append("\",");

		str.append("\"sgn\":\"");
		str.append(sign);
		str.append("\",");

		str.append("\"sdkv\":\"");
		str.append(sdk_version);
		str.append("\",");

		str.append("\"appv\":\"");
		str.append(app_version);
		str.append("\",");

		str.append("\"did\":\"");
		str.append(device_id);
		str.append("\",");

		str.append("\"dm\":\"");
		str.append(device_model);
		str.append("\",");

		str.append("\"res\":\"");
		str.append(resolution);
		str.append("\",");

		// An int is appended as its decimal text, so app_version_code 12 becomes "appvc":"12".
		str.append("\"appvc\":\"");
		str.append(app_version_code);
		str.append("\",");

		str.append("\"osc\":\"");
		str.append(os_code);
		str.append("\",");

		str.append("\"osvc\":\"");
		str.append(os_version_code);
		str.append("\",");

		str.append("\"osr\":\"");
		str.append(os_release);
		str.append("\",");

		str.append("\"tzid\":\"");
		str.append(timezone_id);
		str.append("\",");

		str.append("\"tzn\":\"");
		str.append(timezone_name);
		str.append("\",");

		str.append("\"mac\":\"");
		str.append(mac_address);
		str.append("\",");

		str.append("\"lan\":\"");
		str.append(language);
		str.append("\",");

		// latitude and longitude are optional. With both empty, the output goes straight from
		// "lan" to "uid".
		if (!TextUtils.isEmpty(latitude)) {
			str.append("\"lat\":\"");
			str.append(latitude);
			str.append("\",");
		}

		// Each optional block ends with a comma. This works because uid is always written next, so
		// no comma is left dangling before the closing brace.
		if (!TextUtils.isEmpty(longitude)) {
			str.append("\"long\":\"");
			str.append(longitude);
			str.append("\",");
		}

		// The user fields always follow the optional location pair and are never left out, even
		// when empty.
		str.append("\"uid\":\"");
		str.append(user_id);
		str.append("\",");
		
		str.append("\"phn\":\"");
		str.append(phone);
		str.append("\",");

		// un is the last pair, so it has no trailing comma. A new field added after it must first
		// add a comma here.
		str.append("\"un\":\"");
		str.append(user_name);
		str.append("\"");

		str.append('}');

		return str.toString();
	}
}
