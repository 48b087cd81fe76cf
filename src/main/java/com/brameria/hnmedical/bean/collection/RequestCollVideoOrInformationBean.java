/*
 * Gathers seven strings describing one favourite item; every value, counts and duration included,
 * is text.
 */
package com.brameria.hnmedical.bean.collection;

/**
 * Request of favorites/add.do: the user favourites an item (type "1" a video channel, "2" a news
 * item) with its title, poster path, duration and view count.
 */
public class RequestCollVideoOrInformationBean {

	private String userid;
	private String itemid;
	private String title;
	private String img;
	private String type;
	/**
	 * Text, not a number; sent exactly as the caller formats it.
	 */
	private String duration;
	/**
	 * The view count as a string, so a numeric count is converted before setting.
	 */
	private String views;

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setItemid(String itemid) {
		this.itemid = itemid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setViews(String views) {
		this.views = views;
	}
}
