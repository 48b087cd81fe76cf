/*
 * Total likes for a video, filled by LikesCountParser. count stays 0 when the reply lacks the key
 * or does not parse.
 */
package com.brameria.hnmedical.video.network;

/**
 *  点赞总数
 *
 */
public class LikesCountResponse extends BaseResponse {

	private static final long serialVersionUID = -2871131894848312121L;

	public int count;

	@Override
	public String toString() {
		return "LikesCountResponse [count=" + count + "]";
	}
}
