/*
 * Result of posting a comment, filled by AddCommentParser: the shared errCode and msg, plus the
 * comment fields read back from the reply.
 */
package com.brameria.hnmedical.video.network;

import com.brameria.hnmedical.video.bean.AddCommentInfo;

/**
 * 添加评论
 * 
 */
public class AddCommentResponse extends BaseResponse {

	private static final long serialVersionUID = -9086733898233814339L;
	public AddCommentInfo addCommentInfo;

	@Override
	public String toString() {
		return "AddCommentResponse [addCommentInfo=" + addCommentInfo + "]";
	}

}
