/*
 * Result of RequestMaker.getHWKey: the KeyBean parsed from the data object, or null when that
 * object is absent.
 */
package com.brameria.hnmedical.video.network;

import com.brameria.hnmedical.video.bean.KeyBean;

public class HWResponse extends BaseResponse {

	private static final long serialVersionUID = 1064739968494267912L;
	public KeyBean bean;

	@Override
	public String toString() {
		return "HWResponse [bean=" + bean + "]";
	}

}
