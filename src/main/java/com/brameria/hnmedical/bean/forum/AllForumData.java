/*
 * Holds an error code, a message and a list of circle records, each with an add time, a circle
 * name and a string id, exposed through plain setters and getters.
 */
package com.brameria.hnmedical.bean.forum;

import java.io.Serializable;
import java.util.List;

/**
 * CircleEntity implements Serializable too, because default Java serialization of the list throws
 * NotSerializableException if an element is not serializable.
 */
public class AllForumData implements Serializable {
	private int errCode;
	private String msg;
	/**
	 * Null until set; the setter stores the given list itself rather than a copy.
	 */
	private List<CircleEntity> circle;

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setCircle(List<CircleEntity> circle) {
		this.circle = circle;
	}

	public int getErrCode() {
		return errCode;
	}

	public String getMsg() {
		return msg;
	}

	public List<CircleEntity> getCircle() {
		return circle;
	}

	public static class CircleEntity implements Serializable {
		private String addtime;
		private String circlename;
		private String id;

		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}

		public void setCirclename(String circlename) {
			this.circlename = circlename;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getAddtime() {
			return addtime;
		}

		public String getCirclename() {
			return circlename;
		}

		public String getId() {
			return id;
		}
	}
}
