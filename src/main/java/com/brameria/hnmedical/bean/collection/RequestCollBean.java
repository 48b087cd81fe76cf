/*
 * Holds the user id and a type kept as text, so callers pass the string "1" or "2" rather than a
 * number.
 */
package com.brameria.hnmedical.bean.collection;

/**
 * Request of favorites/query.do: the user and the kind of favourites ("1" videos, "2" news).
 */
public class RequestCollBean {

	private String type;
	private String userid;

	public void setType(String type) {
		this.type = type;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
