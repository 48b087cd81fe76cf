/*
 * Holds the video id and the current user id for the video detail request, both as strings left
 * null until set.
 */
package com.brameria.hnmedical.video.bean;

/**
 * 请求视频详情 Bean: info of /app/channel/queryChannelById.do.
 */
public class RequestVideoInfoBean {

	private String videoid; // 视频ID (channelid)
	private String userid; // 当前用户ID

	public String getVideoid() {
		return videoid;
	}

	public void setVideoid(String videoid) {
		this.videoid = videoid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
