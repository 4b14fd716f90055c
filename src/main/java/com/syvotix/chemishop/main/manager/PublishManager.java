/*
 * Process-wide static store for the data used when publishing a shop listing: vehicle types,
 * business hours and service items. Lists are set and returned by reference, with no copying or
 * locking. The service-item list can also be filtered: entries with kind id "0" form the top
 * level, and entries whose kind id equals a given type form that type's group.
 */
package com.syvotix.chemishop.main.manager;

import com.syvotix.chemishop.common.utils.TextHandleUtils;
import com.syvotix.chemishop.main.model.ActTimeInfo;
import com.syvotix.chemishop.main.model.KindInfo;
import com.syvotix.chemishop.main.model.ServiceScopeInfo;

import java.util.ArrayList;
import java.util.List;

public class PublishManager {
	
	// 保存发布信息的 车辆类型
	private static List<ServiceScopeInfo> mPublishTypeList = new ArrayList<ServiceScopeInfo>();
	
	// 保存发布信息的营业时间
	private static List<ActTimeInfo> mActTimeList = new ArrayList<ActTimeInfo>();
	
	// 保存提交/发布商品的服务项目
	private static List<KindInfo> mShopServiceItemList = new ArrayList<KindInfo>();

	public static List<ServiceScopeInfo> getPublishTypeList() {
		return mPublishTypeList;
	}

	public static void setPublishTypeList(List<ServiceScopeInfo> publishTypeList) {
		PublishManager.mPublishTypeList = publishTypeList;
	}
	
	
	public static List<KindInfo> getShopServiceItemList() {
		return mShopServiceItemList;
	}

	/**
	 * A null list is stored as is; the filters below treat it as empty, but the getter returns
	 * null.
	 */
	public static void setShopServiceItemList(List<KindInfo> shopServiceItemList) {
		PublishManager.mShopServiceItemList = shopServiceItemList;
	}

	/**
	 * Builds a new list on each call; it is empty when nothing is stored or no entry has kind id
	 * "0".
	 */
	public static List<KindInfo> getShopServiceParentItem(){
		List<KindInfo> tempList = new ArrayList<KindInfo>();
		if(mShopServiceItemList !=null){
			for (KindInfo info : mShopServiceItemList) {
				if(info !=null){
					if("0".equals(info.getKindId())){
						tempList.add(info);
					}
				}
			}
			
		}
		return tempList;
	}
	
	public static List<KindInfo> getShopServiceItemForType(String type){
		List<KindInfo> tempList = null;
		// When TextHandleUtils reports the type empty, this returns null rather than an empty
		// list. Otherwise, a type of "3" picks every entry whose kind id is "3".
		if(TextHandleUtils.isEmpty(type)){
			tempList = null;
		}else{
			tempList = new ArrayList<KindInfo>();
			if(mShopServiceItemList !=null){
				for (KindInfo info : mShopServiceItemList) {
					if(info !=null){
						if(type.equals(info.getKindId())){
							tempList.add(info);
						}
					}
				}
				
			}
		}
		return tempList;
		
	}

	public static List<ActTimeInfo> getActTimeList() {
		return mActTimeList;
	}

	public static void setActTimeList(List<ActTimeInfo> actTimeList) {
		PublishManager.mActTimeList = actTimeList;
	}
	
	
	

}
