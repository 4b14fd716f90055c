/*
 * Has only getters. area_parent_id points to the parent entry's area_id, so the areas form a tree
 * below the provinces.
 */
package com.syvotix.chemishop.merchantmanage.model;

/**
 * 省市区 (login/getAreaList arealist). A province has area_parent_id "0".
 */
public class CityInfo {

	private String area_id;
	private String area_name;
	private String area_parent_id;

	public String getArea_id() {
		return area_id;
	}

	public String getArea_name() {
		return area_name;
	}

	public String getArea_parent_id() {
		return area_parent_id;
	}
}
