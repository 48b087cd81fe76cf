/*
 * Turns the JSON reply to a posted comment into an AddCommentResponse. It reads the status code
 * and message, then copies the comment's fields from the top level of the same object into a new
 * AddCommentInfo. There is no nested data node.
 */
package com.brameria.hnmedical.video.network;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.brameria.hnmedical.video.bean.AddCommentInfo;

/**
 * 添加评论
 * 
 */
public class AddCommentParser extends BaseParser<AddCommentResponse> {

	@Override
	public AddCommentResponse parse(String result) {

		AddCommentResponse response = null;
		try {
			// The response is created before parsing. A null result, or text that throws
			// JSONException, therefore still returns a response whose errCode keeps its unparsed
			// default of -10000.
			response = new AddCommentResponse();
			JSONObject baseObject = JSONObject.parseObject(result);
			if (baseObject == null) {
				return response;
			}

			response.errCode = baseObject.getIntValue(ERROR_CODE);
			response.msg = baseObject.getString(MSG);

			AddCommentInfo info=new AddCommentInfo();
			info.comment=baseObject.getString("comment");
			info.posttime=baseObject.getString("posttime");
			info.commentid=baseObject.getString("commentid");
			info.img=baseObject.getString("img");
			info.nickname=baseObject.getString("nickname");
			response.addCommentInfo=info;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}

}
