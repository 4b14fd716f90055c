/*
 * Holds one service line in two string fields, exposed under accessor names that differ from the
 * field names.
 */
package com.syvotix.chemishop.main.model;

public class ServiceInfo {

	private String term_name;
	private String term_price;

	public String getServiceName() {
		return term_name;
	}

	public void setServiceName(String serviceName) {
		this.term_name = serviceName;
	}

	/**
	 * ServiceDiscript reads and writes term_price.
	 */
	public String getServiceDiscript() {
		return term_price;
	}

	public void setServiceDiscript(String serviceDiscript) {
		this.term_price = serviceDiscript;
	}

}
