/*
 * Result of a member basic-info change: the updated UserInfo next to the shared status code and
 * message.
 */
package com.brameria.hnmedical.video.network;

import com.brameria.hnmedical.bean.UserInfo;

/**
 * 会员基本信息修改
 */
public class BasicInfoModifyResponse extends BaseResponse {

	private static final long serialVersionUID = 2359580024935108088L;
	public UserInfo info;

	@Override
	public String toString() {
		return "LoginResponse [info=" + info + "]";
	}

}
