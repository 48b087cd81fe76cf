/*
 * Holds an error code, a message and a list of circle records. Each record has an add time, a
 * circle id string, its own int id, an int uid and a nested PreCircleEntity carrying a circle name
 * and string id. All three levels implement Serializable, so the whole tree can be written with
 * java.io serialization.
 */
package com.brameria.hnmedical.bean.forum;

import java.io.Serializable;
import java.util.List;

public class MyLookForumBean implements Serializable {

	private int errCode;
	private String msg;
	private List<MyCircleListEntity> myCircleList;

	public int getErrCode() {
		return errCode;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<MyCircleListEntity> getMyCircleList() {
		return myCircleList;
	}

	public void setMyCircleList(List<MyCircleListEntity> myCircleList) {
		this.myCircleList = myCircleList;
	}

	public static class MyCircleListEntity implements Serializable {
		private String addtime;
		/**
		 * Kept as a String, unlike id and uid, so comparisons must use equals rather than ==.
		 */
		private String circleid;
		private int id;
		/**
		 * Null until setPreCircle is called. It must be Serializable, as it is, for the enclosing
		 * entity to serialize.
		 */
		private PreCircleEntity preCircle;
		private int uid;

		public String getAddtime() {
			return addtime;
		}

		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}

		public String getCircleid() {
			return circleid;
		}

		public void setCircleid(String circleid) {
			this.circleid = circleid;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public PreCircleEntity getPreCircle() {
			return preCircle;
		}

		public void setPreCircle(PreCircleEntity preCircle) {
			this.preCircle = preCircle;
		}

		public int getUid() {
			return uid;
		}

		public void setUid(int uid) {
			this.uid = uid;
		}

		public static class PreCircleEntity implements Serializable {
			private String circlename;
			private String id;

			public String getCirclename() {
				return circlename;
			}

			public void setCirclename(String circlename) {
				this.circlename = circlename;
			}

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}
		}
	}
}
