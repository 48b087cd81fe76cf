/*
 * Holds the user id, video id and video name used to create a viewing record. All three are
 * strings stored as given, and they stay null until set.
 */
package com.brameria.hnmedical.video.bean;

/**
 * 添加观看记录 Bean: info of /app/viewrecord/record.do; the answer's record.id is what
 * VideoUpdateBean later updates.
 */
public class VideoRecordBean {

	private String userid; // 当前用户ID
	private String videoid; // 视频ID
	private String videoname; // 视频名称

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

	public String getVideoname() {
		return videoname;
	}

	public void setVideoname(String videoname) {
		this.videoname = videoname;
	}
}
