/*
 * Holds an error code, a message and a list of doctor records. Each record carries a count, an int
 * id, imgurl, nickname, type and one nested UserCircleEntity with a circle name and string id.
 * Reading a circle name goes getDoctorList().get(i).getUserCircle().getCirclename(), and any step
 * can be null because nothing here fills defaults.
 */
package com.brameria.hnmedical.bean.forum;

import java.util.List;

/**
 * Not Serializable, unlike AllForumData and MyLookForumBean, so it cannot go where java.io
 * serialization is required.
 */
public class DKBean {
	private int errCode;
	private String msg;
	private List<DoctorListEntity> doctorList;

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setDoctorList(List<DoctorListEntity> doctorList) {
		this.doctorList = doctorList;
	}

	public int getErrCode() {
		return errCode;
	}

	public String getMsg() {
		return msg;
	}

	public List<DoctorListEntity> getDoctorList() {
		return doctorList;
	}

	public static class DoctorListEntity {
		private int count;
		private int id;
		private String imgurl;
		private String nickname;
		private int type;
		/**
		 * A single nested object, not a list; null until setUserCircle is called.
		 */
		private UserCircleEntity userCircle;

		public void setCount(int count) {
			this.count = count;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setImgurl(String imgurl) {
			this.imgurl = imgurl;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public void setType(int type) {
			this.type = type;
		}

		public void setUserCircle(UserCircleEntity userCircle) {
			this.userCircle = userCircle;
		}

		public int getCount() {
			return count;
		}

		public int getId() {
			return id;
		}

		public String getImgurl() {
			return imgurl;
		}

		public String getNickname() {
			return nickname;
		}

		public int getType() {
			return type;
		}

		public UserCircleEntity getUserCircle() {
			return userCircle;
		}

		public static class UserCircleEntity {
			private String circlename;
			/**
			 * The circle id is a String while the doctor id is an int, so comparing them needs an
			 * explicit conversion.
			 */
			private String id;

			public void setCirclename(String circlename) {
				this.circlename = circlename;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getCirclename() {
				return circlename;
			}

			public String getId() {
				return id;
			}
		}
	}
}
