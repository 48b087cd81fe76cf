/*
 * Parses one page of a video's comments into MyCommentaryResponse. Each element of the comments
 * array becomes a MyCommentaryBean. Each comment's replies field, read as JSON text, is parsed a
 * second time into ReplyBean objects. The finished list is attached to the response only after the
 * whole loop completes.
 */
package com.brameria.hnmedical.video.network;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brameria.hnmedical.video.bean.MyCommentaryBean;
import com.brameria.hnmedical.video.bean.ReplyBean;
import com.brameria.hnmedical.video.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询评语
 * 
 */
public class MyCommentaryParser extends BaseParser<MyCommentaryResponse> {

	@Override
	public MyCommentaryResponse parse(String result) {
		MyCommentaryResponse response = null;
		try {
			response = new MyCommentaryResponse();
			JSONObject baseObject = JSONObject.parseObject(result);

			response.errCode = baseObject.getIntValue(ERROR_CODE);
			response.msg = baseObject.getString(MSG);

			// A missing comments array leaves myCommentaryBeans null, while an empty array yields
			// an empty list.
			JSONArray array = baseObject.getJSONArray("comments");
			if (array != null) {
				List<MyCommentaryBean> beans = new ArrayList<MyCommentaryBean>();
				for (int i = 0; i < array.size(); i++) {
					MyCommentaryBean bean = new MyCommentaryBean();
					// The cast expects every element to be an object. Any exception in the loop is
					// caught below, and the response then returns with no comments at all, because
					// beans is assigned only after the loop.
					JSONObject object = (JSONObject) array.get(i);
					bean.comment = object.getString("comment");
					bean.commentid = object.getString("commentid");
					bean.img = object.getString("img");
					bean.nickname = object.getString("nickname");
					bean.posttime = object.getString("posttime");
					bean.userid = object.getString("userid");
					bean.videoid = object.getString("videoid");

					// getString returns an embedded array as its JSON text, so the parseArray
					// below accepts replies sent either as an array or as a string holding one.
					bean.replies = object.getString("replies");
					// A null or empty replies value skips the nested parse and leaves that bean's
					// replyBeans unset.
					if (!StringUtil.isNullOrEmpty(bean.replies)) {
						// 解析评论回复
						List<ReplyBean> replyBeans = new ArrayList<ReplyBean>();
						JSONArray replyArray = JSONObject.parseArray(bean.replies);
						for (int j = 0; j < replyArray.size(); j++) {
							ReplyBean replyBean = new ReplyBean();
							JSONObject replyObject = (JSONObject) replyArray.get(j);
							replyBean.atnickname = replyObject.getString("atnickname");
							replyBean.atusierid = replyObject.getString("atusierid");
							replyBean.rcommentid = replyObject.getString("rcommentid");
							replyBean.reply = replyObject.getString("reply");
							replyBean.replyid = replyObject.getString("replyid");
							replyBean.rimg = replyObject.getString("rimg");
							replyBean.rnickname = replyObject.getString("rnickname");
							replyBean.rposttime = replyObject.getString("rposttime");
							replyBean.ruserid = replyObject.getString("ruserid");
							replyBeans.add(replyBean);
						}
						bean.replyBeans = replyBeans;
					}

					beans.add(bean);
				}
				response.myCommentaryBeans = beans;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
}
