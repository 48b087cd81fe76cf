/*
 * Holds an error code, a message and a list of channel entries, each with a channel id, an id, an
 * image, a news id, a hadbuy flag, a price and a nodeid. The outer class and ChannellistEntity
 * both implement Serializable, so the whole list can go through java.io serialization.
 */
package com.brameria.hnmedical.bean.home;

import java.io.Serializable;
import java.util.List;

/**
 * 轮播图
 */
public class BannerBean implements Serializable {
	private int errCode;
	private String msg;

	private List<ChannellistEntity> channellist;

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setChannellist(List<ChannellistEntity> channellist) {
		this.channellist = channellist;
	}

	public int getErrCode() {
		return errCode;
	}

	public String getMsg() {
		return msg;
	}

	public List<ChannellistEntity> getChannellist() {
		return channellist;
	}

	public static class ChannellistEntity implements Serializable {
		private String channelid;
		private int id;
		private String img;
		/**
		 * newsid is an int while channelid and nodeid are strings. It is 0 when unset, so an unset
		 * value looks like 0.
		 */
		private int newsid;
		private int hadbuy;
		/**
		 * A double here, while CollVideoBean and TjChannelBean keep price as a String, so code
		 * handling both must convert. It defaults to 0.0 when never set.
		 */
		private double price;
		private String nodeid;

		public int getHadbuy() {
			return hadbuy;
		}

		public void setHadbuy(int hadbuy) {
			this.hadbuy = hadbuy;
		}

		public double getPrice() {
			return price;
		}

		public void setPrice(double price) {
			this.price = price;
		}

		public String getNodeid() {
			return nodeid;
		}

		public void setNodeid(String nodeid) {
			this.nodeid = nodeid;
		}

		public void setChannelid(String channelid) {
			this.channelid = channelid;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public void setNewsid(int newsid) {
			this.newsid = newsid;
		}

		public String getChannelid() {
			return channelid;
		}

		public int getId() {
			return id;
		}

		public String getImg() {
			return img;
		}

		public int getNewsid() {
			return newsid;
		}
	}
}
