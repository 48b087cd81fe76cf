/*
 * Supplies the server base address that every endpoint string is built from.
 */
package com.brameria.hnmedical.api;

public class HttpDomain {

	public static final String IP = System.getProperty("hn.server", "https://api.medapp.example");

	/**
	 * 
	 * 用户资讯详情域名
	 * */
	public static final String INFORMATION_DETAILS_DOMAIN_2 = IP + "/haina/static/";
}
