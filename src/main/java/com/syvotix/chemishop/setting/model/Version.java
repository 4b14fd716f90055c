/*
 * Holds the description of an app build offered as an update: its code and name, a lowest version,
 * feature text, APK size and MD5, a build number, a download URL and a force flag. Values come in
 * through the four-argument constructor or the setters and go out through the getters; nothing is
 * checked or derived here. Fields never set keep Java defaults, which are 0, null or false.
 */
package com.syvotix.chemishop.setting.model;

public class Version {
	/**
	 * 版本代码
	 */
	private int mVersionCode;
	
	/**
	 * 版本名称
	 */
	private String mVersionName;

	/**
	 * 最低版本
	 */
	private int mLimitVersion;
	
	/**
	 * 版本特色
	 */
	private String mVersionFeature;

	/**
	 * apk大小
	 */
	private long mVersionApkSize;
	
	/**
	 * apkmd5
	 */
	private String mVersionMD5;
	
	/**
	 * 发布号
	 */
	private int mBuild;
	
	/**
	 * 升级apk地址
	 */
	private String mApkUrl;
	
	/**
	 * 是否强制升级
	 */
	private boolean isForceUpdate;
	
	
	/**
	 * Prints only the code, feature text, APK size and MD5, so two objects that differ in name,
	 * limit, build, URL or force flag can print the same.
	 */
	public String toString(){
		String result = "VersionCode::"+mVersionCode+
				"----VersionFeatrue::"+mVersionFeature+
				"------VersionApkSize::"+mVersionApkSize+
				"-----VersionMD5::"+mVersionMD5;
		
		return result;
	}

	public Version(){
		
	}
	
	/**
	 * Fills four fields only; name, limit version, build and URL stay null or 0, and isForceUpdate
	 * stays false until their setters run.
	 */
	public Version(int aVersionCode, String aVersionFeature, long aVersionApkSize, String aVersionMD5){
		mVersionCode = aVersionCode;
		mVersionFeature = aVersionFeature;
		mVersionApkSize = aVersionApkSize;
		mVersionMD5 = aVersionMD5;
	}

	public int getVersionCode() {
		return mVersionCode;
	}

	public void setVersionCode(int aVersionCode) {
		mVersionCode = aVersionCode;
	}

	public void setVersionName(String aVersionName) {
		mVersionName = aVersionName;
	}
	
	public String getVersionName() {
		return mVersionName;
	}
	
	public int getLimitVersion() {
		return mLimitVersion;
	}

	public void setLimitVersion(int aLimitVersion) {
		mLimitVersion = aLimitVersion;
	}

	public String getVersionFeature() {
		return mVersionFeature;
	}

	public void setVersionFeature(String aVersionFeature) {
		mVersionFeature = aVersionFeature;
	}

	public long getVersionApkSize() {
		return mVersionApkSize;
	}

	public void setVersionApkSize(long aVersionApkSize) {
		mVersionApkSize = aVersionApkSize;
	}

	public String getVersionMD5() {
		return mVersionMD5;
	}

	public void setVersionMD5(String aVersionMD5) {
		mVersionMD5 = aVersionMD5;
	}

	public void setBuild(int aBuild) {
		mBuild = aBuild;
	}
	
	public int getBuild() {
		return mBuild;
	}

	public void setApkUrl(String aUrl) {
		mApkUrl = aUrl;
	}
	
	public String getApkUrl() {
		return mApkUrl;
	}

	public boolean isForceUpdate() {
		return isForceUpdate;
	}

	/**
	 * The parameter has the same name as the field, so this. is needed to write the field and not
	 * the argument.
	 */
	public void setForceUpdate(boolean isForceUpdate) {
		this.isForceUpdate = isForceUpdate;
	}

}
