/*
 * Two strings choose the guest or the user view, so type and uid must be set together to stay
 * consistent.
 */
package com.brameria.hnmedical.bean.forum;

/**
 * Request info for my circles (myforum.do) and the doctor ranking (famousRank.do): type "1" with the user id when logged in, "0" with an empty uid otherwise.
 */
public class RequestMyForumBean {
	private String type;
	private String uid;

	public void setType(String type) {
		this.type = type;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
