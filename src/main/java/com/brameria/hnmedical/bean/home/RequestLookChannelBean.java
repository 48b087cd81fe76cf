/*
 * Same guest/user switch as RequestMyForumBean, with the id under the name userid.
 */
package com.brameria.hnmedical.bean.home;

/**
 * Request body (info) of the followed channels on the home page: type "1" with the user's id when
 * logged in, type "0" with "" for a guest.
 */
public class RequestLookChannelBean {

	private String type;
	private String userid;

	public void setType(String type) {
		this.type = type;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
