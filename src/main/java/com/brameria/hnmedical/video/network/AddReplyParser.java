/*
 * Turns the JSON reply to a posted reply into an AddReplyResponse. It reads the status code and
 * message, then copies the reply's fields, including who was answered and who answered, from the
 * top level into a new AddReplyInfo.
 */
package com.brameria.hnmedical.video.network;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.brameria.hnmedical.video.bean.AddReplyInfo;

/**
 * 添加回复
 * 
 */
public class AddReplyParser extends BaseParser<AddReplyResponse> {

	@Override
	public AddReplyResponse parse(String result) {

		AddReplyResponse response = null;
		try {
			response = new AddReplyResponse();
			// If the result parses to null, the early return leaves errCode at -10000 and
			// addReplyInfo null. Text that throws JSONException ends the same way through the
			// catch below.
			JSONObject baseObject = JSONObject.parseObject(result);
			if (baseObject == null) {
				return response;
			}

			response.errCode = baseObject.getIntValue(ERROR_CODE);
			response.msg = baseObject.getString(MSG);

			AddReplyInfo info = new AddReplyInfo();
			info.reply = baseObject.getString("reply");
			info.rimg = baseObject.getString("rimg");
			info.atnickname = baseObject.getString("atnickname");
			info.atuserid = baseObject.getString("atuserid");
			info.rnickname = baseObject.getString("rnickname");
			info.rposttime = baseObject.getString("rposttime");
			info.ruserid = baseObject.getString("ruserid");
			info.replyid = baseObject.getString("replyid");
			response.addReplyInfo = info;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}

}
