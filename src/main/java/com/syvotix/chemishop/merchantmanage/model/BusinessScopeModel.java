/*
 * Holds one business-scope class by gc_id and gc_name, plus a checked flag toggled through
 * setChecked. The flag starts false, so nothing is ticked until it is set.
 */
package com.syvotix.chemishop.merchantmanage.model;

/**
 * 经营范围 (class_list entries), with its tick in the multi-choice sheet.
 */
public class BusinessScopeModel {

	private String gc_id;
	private String gc_name;
	private boolean checked;

	public String getGc_id() {
		return gc_id;
	}

	public void setGc_id(String gc_id) {
		this.gc_id = gc_id;
	}

	public String getGc_name() {
		return gc_name;
	}

	public void setGc_name(String gc_name) {
		this.gc_name = gc_name;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
