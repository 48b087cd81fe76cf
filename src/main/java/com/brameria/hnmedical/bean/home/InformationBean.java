/*
 * Maps only errCode and msg; any other key in the reply has no field here to land in.
 */
package com.brameria.hnmedical.bean.home;

/**
 * Response of the news list (/api/news/queryNews.do). The home page parses it but reads nothing
 * from it yet, so only the status fields are kept.
 */
public class InformationBean {

	/**
	 * 0 when the key is missing.
	 */
	private int errCode;
	private String msg;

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
}
