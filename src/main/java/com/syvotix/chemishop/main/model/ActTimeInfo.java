package com.syvotix.chemishop.main.model;

/**
 * One activity time slot: the name shown in the picker and the value sent as rob_hour.
 */
public class ActTimeInfo {
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
