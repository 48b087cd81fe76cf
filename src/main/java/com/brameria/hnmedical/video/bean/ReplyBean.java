/*
 * Holds one reply under a comment as string fields, with rcommentid holding the comment id.
 * toString lists the fields alphabetically.
 */
package com.brameria.hnmedical.video.bean;

import java.io.Serializable;

public class ReplyBean implements Serializable{

	/**
	 * Changing this id makes previously serialized ReplyBean instances fail to deserialize.
	 */
	private static final long serialVersionUID = 6019453690814934619L;
	
	/**
	 * 添加评论时间
	 */
	public String rposttime;

	public String atusierid;

	public String rimg;

	public String replyid;

	public String reply;

	public String ruserid;

	public String rcommentid;

	public String rnickname;

	public String atnickname;

	@Override
	public String toString() {
		return "ReplyBean [atnickname=" + atnickname + ", atusierid="
				+ atusierid + ", rcommentid=" + rcommentid + ", reply=" + reply
				+ ", replyid=" + replyid + ", rimg=" + rimg + ", rnickname="
				+ rnickname + ", rposttime=" + rposttime + ", ruserid="
				+ ruserid + "]";
	}


	
}
