/*
 * Holds one comment on a video with its author, avatar and reply count, all as strings. replies is
 * text, so it must be parsed before being used as a number.
 */
package com.brameria.hnmedical.video.bean;

import java.io.Serializable;

public class CommentaryBean implements Serializable{

	private static final long serialVersionUID = -1525844581893855825L;

	/**
	 * 添加评论时间
	 */
	public  String posttime;

	/**
	 * 回复数
	 */
	public  String replies;

	/**
	 * 评论id
	 */
	public  String commentid;

	/**
	 * 评论视频ID
	 */
	public  String videoid;

	/**
	 * 评论用户ID
	 */
	public String userid;

	/**
	 * 用户昵称
	 */
	public  String nickname;

	/**
	 * 评论内容
	 */
	public   String comment;

	/**
	 * 用户图片(头像)URL
	 */
	public String img;

	@Override
	public String toString() {
		// The output lists fields alphabetically rather than in declaration order.
		return "CommentaryBean [comment=" + comment + ", commentid="
				+ commentid + ", img=" + img + ", nickname=" + nickname
				+ ", posttime=" + posttime + ", replies=" + replies
				+ ", userid=" + userid + ", videoid=" + videoid + "]";
	}
	
}
