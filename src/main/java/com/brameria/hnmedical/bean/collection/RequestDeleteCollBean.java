/*
 * Names the user and the favourited item's id; no type field is sent, so the item id alone picks
 * the favourite.
 */
package com.brameria.hnmedical.bean.collection;

/**
 * Request of favorites/deleteFavorite.do: the user and the id of the favourited item.
 */
public class RequestDeleteCollBean {

	private String userid;
	private String itemid;

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setItemid(String itemid) {
		this.itemid = itemid;
	}
}
