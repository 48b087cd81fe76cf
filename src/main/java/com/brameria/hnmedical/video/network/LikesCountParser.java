/*
 * Reads the total like count for a video, plus the status code and message, from a flat JSON
 * reply.
 */
package com.brameria.hnmedical.video.network;

import com.alibaba.fastjson.JSONObject;

public class LikesCountParser extends BaseParser<LikesCountResponse> {

	@Override
	public LikesCountResponse parse(String result) {

		LikesCountResponse response = null;
		// Every exception is caught here. A reply that does not parse into an object therefore
		// returns the response with errCode still -10000 and count 0.
		try {
			response = new LikesCountResponse();
			JSONObject baseObject = JSONObject.parseObject(result);

			response.errCode = baseObject.getIntValue(ERROR_CODE);
			response.msg = baseObject.getString(MSG);

			response.count = baseObject.getIntValue("count");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

}
