package com.syvotix.chemishop.main.model;

/**
 * A service class the shop can publish in: its name and its gc_id.
 */
public class ServiceScopeInfo {
	private String serviceName;
	private String serviceType;

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}
}
