/*
 * Serializable base for the parsed replies, holding the status code and message that each parser
 * reads first.
 */
package com.brameria.hnmedical.video.network;

import java.io.Serializable;

public abstract class BaseResponse implements Serializable {

	private static final long serialVersionUID = 5375804597574885028L;

	/**
	 * 返回码，未解析时为 -10000
	 */
	public int errCode = -10000;
	
	/**
	 * 状态消息
	 */
	public String msg;

}
