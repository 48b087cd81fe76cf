/*
 * Unlike the other requests it also has a getter, so the user id that was set can be read back.
 */
package com.brameria.hnmedical.bean.home;

/**
 * Request body (info) of the banner and the recommended channels on the home page: the user's id,
 * or "" for a guest.
 */
public class RequestTjChannelBean {

	private String userid;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
