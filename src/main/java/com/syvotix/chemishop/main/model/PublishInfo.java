/*
 * Holds the data of one good, covering name, duration, car type, prices, validity dates, type, the
 * gc ids and names, project and tool, plus a list of ServiceInfo entries; each accessor stores or
 * returns its value unchanged.
 */
package com.syvotix.chemishop.main.model;

import java.util.List;

public class PublishInfo {

	/**
	 * Both prices and both dates are strings, so no format or ordering between orlginalPrice and
	 * price, or between validDate and noUseredDate, is enforced here.
	 */
	private String goodId, goodName, serviceDuration, serviceCarType, orlginalPrice, price, validDate, noUseredDate;
	/**
	 * goodType is a String here, whereas OrderInfo stores its goodType as an int, so moving a
	 * value between the two needs a conversion.
	 */
	private String goodType, typeName, kmPrice;
	
	/**
	 * gcId/gcName and gcParentId/gcParentName are set independently, so nothing here keeps an id
	 * in step with its name.
	 */
	private String gcId;
	private String gcName;
	private String gcParentId;
	private String gcParentName;
	
	// 运营项目/工具
	private String serviceProject, serviceTool;
	
	/**
	 * Exposed through getmServiceList and setmServiceList, so bean-style tools name this property
	 * mServiceList, unlike serviceList in OrderDetailInfo; it is null until set and the setter
	 * keeps the caller's list.
	 */
	private List<ServiceInfo>  mServiceList;
	
	
	public String getGoodId() {
		return goodId;
	}

	public void setGoodId(String goodId) {
		this.goodId = goodId;
	}

	public String getGoodName() {
		return goodName;
	}

	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}

	public String getServiceDuration() {
		return serviceDuration;
	}

	public void setServiceDuration(String serviceDuration) {
		this.serviceDuration = serviceDuration;
	}

	public String getServiceCarType() {
		return serviceCarType;
	}

	public void setServiceCarType(String serviceCarType) {
		this.serviceCarType = serviceCarType;
	}

	public String getOrlginalPrice() {
		return orlginalPrice;
	}

	public void setOrlginalPrice(String orlginalPrice) {
		this.orlginalPrice = orlginalPrice;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getValidDate() {
		return validDate;
	}

	public void setValidDate(String validDate) {
		this.validDate = validDate;
	}

	public String getNoUseredDate() {
		return noUseredDate;
	}

	public void setNoUseredDate(String noUseredDate) {
		this.noUseredDate = noUseredDate;
	}

	public List<ServiceInfo> getmServiceList() {
		return mServiceList;
	}

	public void setmServiceList(List<ServiceInfo> mServiceList) {
		this.mServiceList = mServiceList;
	}

	public String getGoodType() {
		return goodType;
	}

	public void setGoodType(String goodType) {
		this.goodType = goodType;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getKmPrice() {
		return kmPrice;
	}

	public void setKmPrice(String kmPrice) {
		this.kmPrice = kmPrice;
	}

	public String getGcId() {
		return gcId;
	}

	public void setGcId(String gcId) {
		this.gcId = gcId;
	}

	public String getGcName() {
		return gcName;
	}

	public void setGcName(String gcName) {
		this.gcName = gcName;
	}

	public String getGcParentId() {
		return gcParentId;
	}

	public void setGcParentId(String gcParentId) {
		this.gcParentId = gcParentId;
	}

	public String getGcParentName() {
		return gcParentName;
	}

	public void setGcParentName(String gcParentName) {
		this.gcParentName = gcParentName;
	}

	public String getServiceProject() {
		return serviceProject;
	}

	public void setServiceProject(String serviceProject) {
		this.serviceProject = serviceProject;
	}

	public String getServiceTool() {
		return serviceTool;
	}

	public void setServiceTool(String serviceTool) {
		this.serviceTool = serviceTool;
	}

}
