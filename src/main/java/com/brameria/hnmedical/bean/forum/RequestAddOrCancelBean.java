/*
 * Both ids are ints, unlike the string ids elsewhere, so an unset one is 0.
 */
package com.brameria.hnmedical.bean.forum;

/**
 * Request info for following or unfollowing a doctor (managerMyFamous.do): the server toggles the follow of uid on doctor fid.
 */
public class RequestAddOrCancelBean {
	private int uid;
	private int fid;

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}
}
