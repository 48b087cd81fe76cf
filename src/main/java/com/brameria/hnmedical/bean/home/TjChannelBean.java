/*
 * Holds an error code, a message, a channel id and a channel name, plus a list of ListEntity
 * items. Each item repeats its own channelid and channelname and adds fields such as assetid,
 * contenttype, count, duration, feetype, img, nodeid, price, hadbuy and aliyunId. Every accessor
 * just reads or writes one field, with no validation, copying or derived value.
 */
package com.brameria.hnmedical.bean.home;

import java.util.List;

public class TjChannelBean {

		private int errCode;
		private String msg;
		/**
		 * The outer field is channelId while ListEntity uses channelid. Their accessors are
		 * getChannelId and getChannelid, so they are separate properties and are set separately.
		 */
		private String channelId;
		private String channelname;

		/**
		 * Null until setList is called; the setter keeps the caller's list, so later changes to it
		 * show through getList.
		 */
		private List<ListEntity> list;

		public String getChannelname() {
			return channelname;
		}

		public void setChannelname(String channelname) {
			this.channelname = channelname;
		}

		public String getChannelId() {
			return channelId;
		}

		public void setChannelId(String channelId) {
			this.channelId = channelId;
		}

		public void setErrCode(int errCode) {
			this.errCode = errCode;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public void setList(List<ListEntity> list) {
			this.list = list;
		}

		public int getErrCode() {
			return errCode;
		}

		public String getMsg() {
			return msg;
		}

		public List<ListEntity> getList() {
			return list;
		}

		/**
		 * Static nested class with only the implicit no-argument constructor; int fields start at
		 * 0 and String fields at null.
		 */
		public static class ListEntity {


			private String addtime;
			private String assetid;
			private String channelid;
			/**
			 * Each item carries its own channelid and channelname, and nothing here keeps them in
			 * step with the outer channelId and channelname.
			 */
			private String channelname;
			private String contenttype;
			private int count;
			private String detail;
			private String duration;
			/**
			 * feetype, hadbuy and price are stored independently; nothing here checks that they
			 * agree.
			 */
			private int feetype;
			private String img;
			private String nodeid;
			/**
			 * An int whose values are not interpreted here; 0 is both the default and a possible
			 * set value.
			 */
			private int recommen;
			private String subids;
			private int type;
			/**
			 * A String here, unlike the double in BannerBean, so it must be parsed before
			 * arithmetic and may be null.
			 */
			private String price;
			private int hadbuy;
			private String aliyunId;

			public String getAliyunId() {
				return aliyunId;
			}

			public void setAliyunId(String aliyunId) {
				this.aliyunId = aliyunId;
			}

			public int getHadbuy() {
				return hadbuy;
			}

			public void setHadbuy(int hadbuy) {
				this.hadbuy = hadbuy;
			}

			public String getPrice() {
				return price;
			}

			public void setPrice(String price) {
				this.price = price;
			}



			public void setAddtime(String addtime) {
				this.addtime = addtime;
			}

			public void setAssetid(String assetid) {
				this.assetid = assetid;
			}

			public void setChannelid(String channelid) {
				this.channelid = channelid;
			}

			public void setChannelname(String channelname) {
				this.channelname = channelname;
			}

			public void setContenttype(String contenttype) {
				this.contenttype = contenttype;
			}

			public void setCount(int count) {
				this.count = count;
			}

			public void setDetail(String detail) {
				this.detail = detail;
			}

			public void setDuration(String duration) {
				this.duration = duration;
			}

			public void setFeetype(int feetype) {
				this.feetype = feetype;
			}

			public void setImg(String img) {
				this.img = img;
			}

			public void setNodeid(String nodeid) {
				this.nodeid = nodeid;
			}

			public void setRecommen(int recommen) {
				this.recommen = recommen;
			}

			public void setSubids(String subids) {
				this.subids = subids;
			}

			public void setType(int type) {
				this.type = type;
			}

			public String getAddtime() {
				return addtime;
			}

			public String getAssetid() {
				return assetid;
			}

			public String getChannelid() {
				return channelid;
			}

			public String getChannelname() {
				return channelname;
			}

			public String getContenttype() {
				return contenttype;
			}

			public int getCount() {
				return count;
			}

			public String getDetail() {
				return detail;
			}

			public String getDuration() {
				return duration;
			}

			public int getFeetype() {
				return feetype;
			}

			public String getImg() {
				return img;
			}

			public String getNodeid() {
				return nodeid;
			}

			public int getRecommen() {
				return recommen;
			}

			public String getSubids() {
				return subids;
			}

			public int getType() {
				return type;
			}
		}
	}
