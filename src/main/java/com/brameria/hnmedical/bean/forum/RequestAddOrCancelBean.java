package com.brameria.hnmedical.bean.forum;

/**
 * Request info for following or unfollowing a doctor (managerMyFamous.do): the server toggles the follow of uid on doctor fid.
 */
public class RequestAddOrCancelBean {
	private int uid;
	private int fid;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}
}
