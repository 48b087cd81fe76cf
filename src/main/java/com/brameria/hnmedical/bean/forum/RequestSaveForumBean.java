/*
 * Pairs an int uid with a list of MyEditForum entries, each holding only a circle id string. It
 * has plain accessors and no logic.
 */
package com.brameria.hnmedical.bean.forum;

import java.util.List;

/**
 * 请求圈子保存接口所需传的实体类
 */
public class RequestSaveForumBean {
	private int uid;
	private List<MyEditForum> circleList;
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public List<MyEditForum> getCircleList() {
		return circleList;
	}
	public void setCircleList(List<MyEditForum> circleList) {
		this.circleList = circleList;
	}
	/**
	 * The circleid field is declared below its accessors, but field position in a Java class does
	 * not affect access.
	 */
	public static class MyEditForum{
		
		public String getCircleid() {
			return circleid;
		}
		public void setCircleid(String circleid) {
			this.circleid = circleid;
		}
		private String circleid;
	}
}
