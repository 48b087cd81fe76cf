/*
 * Holds the user id and video id for the favourite check. Both are strings that stay null until
 * set.
 */
package com.brameria.hnmedical.video.bean;

/**
 * 请求是否已收藏 Bean: info of /app/likes/queryCount.do, answered with type 1 when the user has
 * the video among the favourites.
 */
public class RequestIsCollVideoBean {

	private String userid; // 当前用户ID
	private String videoid; // 视频ID

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getVideoid() {
		return videoid;
	}

	public void setVideoid(String videoid) {
		this.videoid = videoid;
	}
}
