/*
 * Collects the fields of a reply request (the replied-to user, the reply text, the @-mentioned
 * user and the comment id) in private fields exposed only through getter and setter pairs. It is
 * neither Serializable nor given a toString.
 */
package com.brameria.hnmedical.video.bean;

/**
 * 请求回复 Bean
 */
public class RequestRepBean {
	// rnickname 被回复人
	// rposttime 被回复人发表时间
	// ruserid 被@人昵称ID
	// reply 回复内容
	// rimg 被回复人头像
	// atnickname @ 人的昵称
	// atuserid @ 人的ID
	// rcommentid
	private String rnickname; // 被回复人
	private String rposttime; // 被回复人发表时间
	private String ruserid; // 被@人昵称ID
	private String reply; // 回复内容
	private String rimg; // 被回复人头像
	private String atnickname; // @ 人的昵称
	private String atuserid; // @ 人的ID
	private String rcommentid; // 评论ID

	/**
	 * Accessors do no checking: setters store any value, including null, and getters return it
	 * unchanged, so a field never set reads as null.
	 */
	public String getRuserid() {
		return ruserid;
	}

	public void setRuserid(String ruserid) {
		this.ruserid = ruserid;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public String getRimg() {
		return rimg;
	}

	public void setRimg(String rimg) {
		this.rimg = rimg;
	}

	public String getAtnickname() {
		return atnickname;
	}

	public void setAtnickname(String atnickname) {
		this.atnickname = atnickname;
	}

	public String getAtuserid() {
		return atuserid;
	}

	public void setAtuserid(String atuserid) {
		this.atuserid = atuserid;
	}

	public String getRnickname() {
		return rnickname;
	}

	public void setRnickname(String rnickname) {
		this.rnickname = rnickname;
	}

	public String getRposttime() {
		return rposttime;
	}

	public void setRposttime(String rposttime) {
		this.rposttime = rposttime;
	}

	public String getRcommentid() {
		return rcommentid;
	}

	/**
	 * AddReplyInfo has no field matching rcommentid; it carries replyid instead.
	 */
	public void setRcommentid(String rcommentid) {
		this.rcommentid = rcommentid;
	}

}
