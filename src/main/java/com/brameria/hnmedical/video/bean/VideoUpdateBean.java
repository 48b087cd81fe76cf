/*
 * Holds the record id and the seconds watched, both as strings, so the caller formats the duration
 * number itself.
 */
package com.brameria.hnmedical.video.bean;

/**
 * 更新观看记录 Bean: info of /app/viewrecord/updateRecord.do.
 */
public class VideoUpdateBean {

	private String id; // 观看记录ID (record.id)
	private String duration; // 观看时长, 秒

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}
}
