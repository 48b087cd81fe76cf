/*
 * Holds the same comment fields as CommentaryBean plus the replies attached to that comment as a
 * list of ReplyBean. It has no toString of its own, so printing it gives the default Object text.
 */
package com.brameria.hnmedical.video.bean;

import java.io.Serializable;
import java.util.List;

public class MyCommentaryBean implements Serializable{

	private static final long serialVersionUID = 1817861890194812343L;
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
	
	/**
	 * Stays null until set; serializing this bean works only if the assigned List implementation
	 * is itself serializable.
	 */
	public List<ReplyBean> replyBeans;
	
}
