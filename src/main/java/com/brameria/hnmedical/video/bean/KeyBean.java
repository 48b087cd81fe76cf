/*
 * Wraps a key together with a return code, message and system date, all as strings, serializable
 * under a fixed version id.
 */
package com.brameria.hnmedical.video.bean;

import java.io.Serializable;

/**
 * 密钥 bean
 */
public class KeyBean implements Serializable {
	private static final long serialVersionUID = -2462790227392467261L;
	public String key;
	public String retCode;
	public String retMsg;
	public String sysDate;
	@Override
	public String toString() {
		return "KeyBean [key=" + key + ", retCode=" + retCode + ", retMsg="
				+ retMsg + ", sysDate=" + sysDate + "]";
	}
	

}
