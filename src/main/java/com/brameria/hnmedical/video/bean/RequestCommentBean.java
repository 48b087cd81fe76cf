/*
 * Plain holder of the five string fields a new comment is posted with. Nothing is checked or
 * defaulted: each setter stores the value as given, and unset fields stay null.
 */
package com.brameria.hnmedical.video.bean;

/**
 * 请求评论 Bean: info of /app/comments/addComment.do.
 */
public class RequestCommentBean {

	private String userid; // 评论人ID
	private String nickname; // 评论人昵称
	private String img; // 评论人头像
	private String videoid; // 视频ID
	private String comment; // 评论内容

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getVideoid() {
		return videoid;
	}

	public void setVideoid(String videoid) {
		this.videoid = videoid;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
