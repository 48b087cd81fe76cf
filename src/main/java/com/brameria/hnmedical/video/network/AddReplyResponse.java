/*
 * Result of posting a reply to a comment, filled by AddReplyParser: the shared status fields plus
 * the reply as echoed back.
 */
package com.brameria.hnmedical.video.network;

import com.brameria.hnmedical.video.bean.AddReplyInfo;

/**
 * 添加回复
 * 
 */
public class AddReplyResponse extends BaseResponse {

	private static final long serialVersionUID = -1241016908820893109L;
	public AddReplyInfo addReplyInfo;

	@Override
	public String toString() {
		return "AddReplyResponse [addReplyInfo=" + addReplyInfo + "]";
	}

}
