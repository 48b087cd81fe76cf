/*
 * Carries one reply, the user being replied to and the user it @-mentions, as public strings,
 * serializable under a fixed version id.
 */
package com.brameria.hnmedical.video.bean;

import java.io.Serializable;

public class AddReplyInfo implements Serializable{

	/**
	 * Changing this id makes previously serialized AddReplyInfo instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1208250609502492591L;

	/**
	 * 回复内容
	 */
	public  String reply;

	/**
	 * 回复人头像
	 */
	public  String rimg;

	/**
	 * 回复@人用户名
	 */
	public  String atnickname;

	/**
	 * 回复@人用户id
	 */
	public String atuserid;

	/**
	 * 被回复人昵称
	 */
	public  String rnickname;

	/**
	 * 被回复人回复时间
	 */
	public  String rposttime;

	/**
	 * 被回复人id
	 */
	public  String ruserid;

	/**
	 * 回复ID(当前条)
	 */
	public String replyid;

	@Override
	public String toString() {
		// Unset fields print as null; the output follows declaration order.
		return "AddReplyInfo [reply=" + reply + ", rimg=" + rimg
				+ ", atnickname=" + atnickname + ", atuserid=" + atuserid
				+ ", rnickname=" + rnickname + ", rposttime=" + rposttime
				+ ", ruserid=" + ruserid + ", replyid=" + replyid + "]";
	}

	
}
