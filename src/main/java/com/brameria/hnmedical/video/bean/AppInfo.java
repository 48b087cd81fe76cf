/*
 * Groups device, account, server address and app-version settings as public fields that callers
 * set directly; unlike the comment beans it is not Serializable.
 */
package com.brameria.hnmedical.video.bean;

/**
 * APP信息 相关信息 bean
 */
public class AppInfo {

	public String imei;
	public String imsi;
	public String uid;
	public String crc;
	public String ver;
	public String api_user;
	public String api_pwd;
	public String imgServerAddress;
	public String serverAddress;
	public String os;
	public String osVersion;
	public String merchantKey;
	public String appKey;
	public int appVersionCode;
	public String sourceId;

	/**
	 * Leaves every String null and appVersionCode at 0 until assigned.
	 */
	public AppInfo() {
	}
}
