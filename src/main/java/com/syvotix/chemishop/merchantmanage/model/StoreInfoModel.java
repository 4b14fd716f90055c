/*
 * Holds one store profile, read only through getters. Every field, coordinates included, stays a
 * string, so numeric use needs parsing.
 */
package com.syvotix.chemishop.merchantmanage.model;

/**
 * 店铺信息（store/getStoreInfo 的 store_info），字段名同服务器JSON
 */
public class StoreInfoModel {
	private String store_name;
	private String store_phone;
	private String area_info;
	private String store_address;
	private String store_class_names;
	/**
	 * The ids of the store's classes as one string, next to their names in store_class_names; the
	 * separator is whatever the server puts there.
	 */
	private String store_class_ids;
	private String store_workingtime;
	private String province_id;
	private String city_id;
	private String area_id;
	private String city_name;
	/**
	 * Latitude and longitude are text here; parse them before passing them to a map or location
	 * API.
	 */
	private String store_latitude;
	private String store_longitude;
	private String store_avatar;
	private String store_slide;

	public String getStore_name() {
		return store_name;
	}

	public String getStore_phone() {
		return store_phone;
	}

	public String getArea_info() {
		return area_info;
	}

	public String getStore_address() {
		return store_address;
	}

	public String getStore_class_names() {
		return store_class_names;
	}

	public String getStore_class_ids() {
		return store_class_ids;
	}

	public String getStore_workingtime() {
		return store_workingtime;
	}

	public String getProvince_id() {
		return province_id;
	}

	public String getCity_id() {
		return city_id;
	}

	public String getArea_id() {
		return area_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getStore_latitude() {
		return store_latitude;
	}

	public String getStore_longitude() {
		return store_longitude;
	}

	public String getStore_avatar() {
		return store_avatar;
	}

	public String getStore_slide() {
		return store_slide;
	}
}
