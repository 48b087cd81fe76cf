/*
 * Holds a result made of an int error code, a message and a list of favorite entries. Each entry
 * is a flat record of strings and ints. Every accessor only reads or writes its own field, with no
 * checks, defaults or conversions.
 */
package com.brameria.hnmedical.bean.collection;

import java.util.List;

public class CollVideoBean {
	
	/**
	 * Stays 0 until setErrCode is called, because int fields default to zero; nothing in this
	 * class interprets the value.
	 */
	private int errCode;
	private String msg;
	/**
	 * Null until setFavoriteslist runs. The setter keeps the caller's list reference, so later
	 * changes to that list show through getFavoriteslist.
	 */
	private List<FavoriteslistEntity> favoriteslist;

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setFavoriteslist(List<FavoriteslistEntity> favoriteslist) {
		this.favoriteslist = favoriteslist;
	}

	public int getErrCode() {
		return errCode;
	}

	public String getMsg() {
		return msg;
	}

	public List<FavoriteslistEntity> getFavoriteslist() {
		return favoriteslist;
	}

	/**
	 * Static, so entries can be created without a CollVideoBean instance. It declares no
	 * constructor, so only the implicit no-argument one exists, and every field starts at null or
	 * 0.
	 */
	public static class FavoriteslistEntity {
		private String channelname;
		private int id;
		private int type;
		private int userid;
		private String addtime;
		private String title;
		private String itemid;
		private String subids;
		private String detail;
		private String img;
		private String posttime;
		/**
		 * Price, addtime, posttime and duration are kept as strings, so any arithmetic or time
		 * handling must parse them first and cope with null.
		 */
		private String price;
		private int views;
		/**
		 * An int with no meaning enforced here; 0 is both its default and a possible set value, so
		 * the two cannot be told apart.
		 */
		private int hadbuy;
		private String duration;// 持续时间
		private String nodeid;
		
		
		

		public int getHadbuy() {
			return hadbuy;
		}

		public void setHadbuy(int hadbuy) {
			this.hadbuy = hadbuy;
		}

		public String getNodeid() {
			return nodeid;
		}

		public void setNodeid(String nodeid) {
			this.nodeid = nodeid;
		}

		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}

		public void setChannelname(String channelname) {
			this.channelname = channelname;
		}

		public void setDetail(String detail) {
			this.detail = detail;
		}

		public void setDuration(String duration) {
			this.duration = duration;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public void setItemid(String itemid) {
			this.itemid = itemid;
		}

		public void setPosttime(String posttime) {
			this.posttime = posttime;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public void setSubids(String subids) {
			this.subids = subids;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setType(int type) {
			this.type = type;
		}

		public void setUserid(int userid) {
			this.userid = userid;
		}

		public void setViews(int views) {
			this.views = views;
		}

		public String getAddtime() {
			return addtime;
		}

		public String getChannelname() {
			return channelname;
		}

		public String getDetail() {
			return detail;
		}

		public String getDuration() {
			return duration;
		}

		public int getId() {
			return id;
		}

		public String getImg() {
			return img;
		}

		public String getItemid() {
			return itemid;
		}

		public String getPosttime() {
			return posttime;
		}

		public String getPrice() {
			return price;
		}

		public String getSubids() {
			return subids;
		}

		public String getTitle() {
			return title;
		}

		public int getType() {
			return type;
		}

		public int getUserid() {
			return userid;
		}

		public int getViews() {
			return views;
		}
	}
}
