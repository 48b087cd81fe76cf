/*
 * Holds one posted comment (time, ids, avatar image, nickname and text) as public string fields,
 * serializable under a fixed version id.
 */
package com.brameria.hnmedical.video.bean;

import java.io.Serializable;

public class AddCommentInfo implements Serializable{

	private static final long serialVersionUID = -3384163658904616183L;
	
	/**
	 * 评论的时间
	 */
	public String posttime;

	/**
	 * 评论ID
	 */
	public  String commentid;

	/**
	 * 图片地址
	 */
	public  String img;

	/**
	 * 昵称
	 */
	public String nickname;

	/**
	 * 评论内容
	 */
	public String comment;

	@Override
	public String toString() {
		// Fields are printed in declaration order, and any field never set shows as the text null.
		return "AddCommentInfo [posttime=" + posttime + ", commentid="
				+ commentid + ", img=" + img + ", nickname=" + nickname
				+ ", comment=" + comment + "]";
	}

	
}
