/*
 * Builds the Request objects for the video service calls. Each method packs its arguments into a
 * fastjson object and serializes it to the info parameter. Most calls also add an auth parameter
 * that the application computes from that same info text. The parameters are then paired with an
 * operation constant and the parser that will read the reply. The instance is a lazily created
 * singleton holding the application captured at construction. Any exception while building is
 * printed and turns into a null return.
 */
package com.brameria.hnmedical.video.network;

import com.alibaba.fastjson.JSONObject;
import com.brameria.hnmedical.application.HNApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频接口请求
 * 
 */
public class RequestMaker {
	/**参数auth*/
	private static final String PARAM_AUTH = "auth";

	/**参数info*/
	private static final String PARAM_INFO = "info";

	/**
	 * The shared instance, created on the first getInstance call.
	 */
	private static RequestMaker requestMaker;

	/**
	 * Captured once in the constructor, so HNApplication.app must be set before the first
	 * getInstance call. Otherwise every method that adds auth hits an exception and returns null.
	 */
	private HNApplication softApplication;

	private RequestMaker() {
		softApplication = HNApplication.app;
	}

	/**
	 * Creates the instance on the first call and returns that same instance afterwards, so the
	 * captured application never changes after that.
	 */
	public static RequestMaker getInstance() {
		if (requestMaker == null) {
			requestMaker = new RequestMaker();
			return requestMaker;
		} else {
			return requestMaker;
		}
	}

	/**
	 * 获取HW密匙 HWKeyParser
	 * 
	 * @param loginid
	 *            appid
	 * @param channelId
	 *            分类id
	 * @param videoId
	 *            nodeType
	 */
	public Request getHWKey(String loginid, String channelId, String videoId) {
		try {
			// Unlike the other calls, the arguments go in as separate parameters with no info
			// string and no auth. loginid is sent as appid, and videoId is sent under the nodeType
			// key.
			Map<String, String> params = new HashMap<String, String>();
			params.put("appid", loginid);
			params.put("channelId", channelId);
			params.put("nodeType", videoId);
			HWKeyParser parser = new HWKeyParser();
			// The parser travels inside the Request, so the reply to this operation is read by the
			// matching response type.
			return new Request(ServerInterfaceDefinition.OPT_HWKEY, params, parser);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取推荐列表
	 * 
	 * @param channelId
	 * @return
	 */
	public Request getChannelList(String channelId) {
		try {
			JSONObject baseObject = new JSONObject();
			baseObject.put("channelId", channelId);
			// For channelId "3" the info text is {"channelId":"3"}.
			String info = baseObject.toJSONString();

			Map<String, String> params = new HashMap<String, String>();
			params.put(PARAM_INFO, info);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 添加播放记录
	 * 
	 * @param userid
	 *            用户id
	 * @param videoid
	 *            视频ID（播放ID）
	 */
	public Request getViewRecord(String userid, String videoid) {
		try {
			JSONObject baseObject = new JSONObject();
			baseObject.put("userid", userid);
			baseObject.put("videoid", videoid);
			String info = baseObject.toJSONString();

			Map<String, String> params = new HashMap<String, String>();
			// Sent with info only and no auth parameter.
			params.put(PARAM_INFO, info);
			SubBaseParser parser = new SubBaseParser();
			return new Request(ServerInterfaceDefinition.OPT_VIEW_RECORD, params, parser);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 账户信息修改
	 * 
	 * @param phone
	 *            手机
	 * @param pwd
	 *            原密码
	 * @param newPwd
	 *            新密码
	 * @param tag
	 *            true:只有手机信息
	 */
	public Request getModifyPassword(String phone, String pwd, String newPwd, boolean tag) {
		try {
			JSONObject baseObject = new JSONObject();
			baseObject.put("mobile", phone);
			// With tag true only mobile is sent. Otherwise the old and new passwords are added as
			// pwd and newPwd in the same info object.
			if (!tag) {
				baseObject.put("pwd", pwd);
				baseObject.put("newPwd", newPwd);
			}
			String info = baseObject.toJSONString();
			Map<String, String> params = new HashMap<String, String>();
			params.put(PARAM_INFO, info);
			SubBaseParser parser = new SubBaseParser();
			return new Request(ServerInterfaceDefinition.OPT_MODIFY_PASSWORD, params, parser);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取收藏列表
	 * 
	 * @param userId
	 *            用户id
	 * @param type
	 *            收藏类型：1:视频，2:新闻
	 * @param pageNo
	 *            分页：样例：1
	 * @param pageSize
	 *            每页数量：样例：10
	 */
	public Request getFavorite(String userId, String type, String pageNo, String pageSize) {
		try {
			JSONObject baseObject = new JSONObject();
			baseObject.put("userid", userId);
			baseObject.put("type", type);
			// pageNo goes out under the currentPage key, the same paging key getMyCommentaryInfo
			// uses.
			baseObject.put("currentPage", pageNo);
			baseObject.put("pageSize", pageSize);
			String info = baseObject.toJSONString();

			Map<String, String> params = new HashMap<String, String>();
			params.put(PARAM_INFO, info);
			return null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取查询评语
	 * 
	 * @param videoId
	 *            视频id：样例：1
	 * @param pageNo
	 *            分页：样例：1
	 * @param size
	 *            每页数量：样例：10
	 * @return
	 */
	public Request getMyCommentaryInfo(String videoId, String pageNo, String size) {
		try {
			JSONObject baseObject = new JSONObject();
			// For videoId "1", page "1" and size "10", info holds videoid "1", currentPage "1" and
			// pageSize "10", all as strings.
			baseObject.put("videoid", videoId);
			baseObject.put("currentPage", pageNo);
			baseObject.put("pageSize", size);
			String info = baseObject.toJSONString();

			Map<String, String> params = new HashMap<String, String>();
			// auth is derived from the same info string placed beside it, so both must come from
			// one serialization of baseObject.
			params.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
			params.put(PARAM_INFO, info);
			MyCommentaryParser parser = new MyCommentaryParser();
			return new Request(ServerInterfaceDefinition.OPT_QUERY_MYCOMMENTARY, params, parser);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 添加视频收藏
	 * 
	 * @param itemid
	 *            收藏id：样例：1
	 * @param type
	 *            收藏类型：1:视频，2:新闻
	 * @param duration
	 *            视频时间：样例：02:09
	 * @param img
	 *            视频图片的url
	 * @param title
	 *            收藏标题：样例：简笔画的创作：蜘蛛
	 * @param views
	 *            浏览数：样例：100
	 * @param userid
	 *            用户id
	 * @param nodeid
	 *            视频目录id
	 * @return Request
	 */
	public Request addVideoFavorite(int itemid, int type, String duration, String img, String title, String views, String userid,
			String nodeid) {

		try {
			JSONObject baseObject = new JSONObject();
			// itemid and type are put as ints, so the info text carries them unquoted, e.g.
			// "itemid":1 rather than "itemid":"1", while every other field is a string.
			baseObject.put("itemid", itemid);
			baseObject.put("type", type);
			baseObject.put("duration", duration);
			baseObject.put("img", img);
			baseObject.put("title", title);
			baseObject.put("views", views);
			baseObject.put("userid", userid);
			baseObject.put("nodeid", nodeid);
			String info = baseObject.toJSONString();

			Map<String, String> params = new HashMap<String, String>();
			params.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
			params.put(PARAM_INFO, info);
			SubBaseParser parser = new SubBaseParser();
			return new Request(ServerInterfaceDefinition.OPT_ADD_FAVORITES, params, parser);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 添加资讯收藏
	 * 
	 * @param itemid
	 *            收藏id：样例：1
	 * @param type
	 *            收藏类型：1:视频，2:新闻
	 * @param img
	 *            可能没值：样例：
	 * @param title
	 *            收藏标题：样例：点燃00后对世界的热情
	 * @param posttime
	 *            样例：2015-04-14
	 * @param userid
	 *            用户id：样例：5
	 * @return
	 */
	public Request addNewsInfoFavorite(int itemid, int type, String img, String title, String posttime, String userid) {
		try {
			JSONObject baseObject = new JSONObject();
			// Shares the add-favorite operation with addVideoFavorite. The news item differs by
			// its type value and by sending posttime instead of duration, views and nodeid.
			baseObject.put("itemid", itemid);
			baseObject.put("type", type);
			baseObject.put("img", img);
			baseObject.put("title", title);
			baseObject.put("posttime", posttime);
			baseObject.put("userid", userid);
			String info = baseObject.toJSONString();

			Map<String, String> params = new HashMap<String, String>();
			params.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
			params.put(PARAM_INFO, info);
			SubBaseParser parser = new SubBaseParser();
			return new Request(ServerInterfaceDefinition.OPT_ADD_FAVORITES, params, parser);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 添加评论
	 * 
	 * @param videoid
	 *            视频id：样例：1
	 * @param userid
	 *            用户id：样例：1
	 * @param comment
	 *            评论内容：样例：很不错的视频
	 * @param nickname
	 *            评论的用户的昵称：样例：哈哈
	 * @param img
	 *            评论的用户的头像图片地址
	 * @return
	 */
	public Request addComment(String videoid, String userid, String comment, String nickname, String img) {
		try {
			JSONObject baseObject = new JSONObject();
			baseObject.put("videoid", videoid);
			baseObject.put("userid", userid);
			baseObject.put("comment", comment);
			baseObject.put("nickname", nickname);
			baseObject.put("img", img);
			String info = baseObject.toJSONString();

			Map<String, String> params = new HashMap<String, String>();
			params.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
			params.put(PARAM_INFO, info);
			// AddCommentParser reads the stored comment back from the reply, including its
			// commentid and posttime.
			AddCommentParser parser = new AddCommentParser();
			return new Request(ServerInterfaceDefinition.OPT_ADD_COMMENT, params, parser);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 评论回复
	 * 
	 * @param atnickname
	 *            被回复的人的昵称：样例：哈哈
	 * @param atuserid
	 *            被回复的人的userid：样例：2
	 * @param rcommentid
	 *            评论的id：样例：1
	 * @param ruserid
	 *            回复人的userid：样例：3
	 * @param reply
	 *            回复内容：样例：很不错的视频
	 * @param rnickname
	 *            回复人昵称：样例：呵呵
	 * @param rimg
	 *            回复人头像图片地址
	 * @return
	 */
	public Request addReply(String atnickname, String atuserid, String rcommentid, String ruserid, String reply, String rnickname,
			String rimg) {
		try {
			JSONObject baseObject = new JSONObject();
			baseObject.put("atnickname", atnickname);
			baseObject.put("atuserid", atuserid);
			baseObject.put("rcommentid", rcommentid);
			baseObject.put("ruserid", ruserid);
			baseObject.put("reply", reply);
			baseObject.put("rnickname", rnickname);
			baseObject.put("rimg", rimg);
			String info = baseObject.toJSONString();

			Map<String, String> params = new HashMap<String, String>();
			params.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
			params.put(PARAM_INFO, info);
			// AddReplyParser reads the stored reply back from the reply, including its replyid.
			AddReplyParser parser = new AddReplyParser();
			return new Request(ServerInterfaceDefinition.OPT_ADD_REPLY, params, parser);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 会员基本信息修改
	 * 
	 * @param id
	 *            ：样例：2
	 * @param field
	 *            值为truename，sex，headimg，province，city，qq，weixin，weibo
	 * @param value
	 *            值
	 * @return
	 */
	public Request submitBasicInfo(String id, String field, String value) {
		try {
			JSONObject baseObject = new JSONObject();
			baseObject.put("id", id);
			// The field argument itself becomes the JSON key. For id "2", field "city" and value
			// "X", info holds id "2" and city "X".
			baseObject.put(field, value);
			String info = baseObject.toJSONString();

			Map<String, String> params = new HashMap<String, String>();
			params.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
			params.put(PARAM_INFO, info);
			return null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 添加点赞 SubBaseParser<BaseResponse>
	 * 
	 * @param userid
	 *            用户id：样例：1
	 * @param videoid
	 *            视频id：样例：1
	 * @return
	 */
	public Request addLikes(String userid, String videoid) {
		try {
			JSONObject baseObject = new JSONObject();
			baseObject.put("userid", userid);
			baseObject.put("videoid", videoid);
			String info = baseObject.toJSONString();

			Map<String, String> params = new HashMap<String, String>();
			params.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
			// As with the other calls, auth and info come from the same serialized object holding
			// userid and videoid.
			params.put(PARAM_INFO, info);
			SubBaseParser parser = new SubBaseParser();
			return new Request(ServerInterfaceDefinition.OPT_ADD_LIKES, params, parser);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取点赞总数
	 * 
	 * @param videoid
	 *            视频id
	 */
	public Request getAllLikes(String videoid) {
		try {
			JSONObject baseObject = new JSONObject();
			baseObject.put("videoid", videoid);
			String info = baseObject.toJSONString();

			Map<String, String> params = new HashMap<String, String>();
			params.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
			params.put(PARAM_INFO, info);
			// LikesCountParser reads the count key, so a reply without it gives count 0.
			LikesCountParser parser = new LikesCountParser();
			return new Request(ServerInterfaceDefinition.OPT_ALL_LIKES, params, parser);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取所有人的患者教育
	 */
	public Request getAllPatientTeachingRequest() {
		try {
			JSONObject baseObject = new JSONObject();
			// With no arguments, info is the empty object text {}. Only auth is derived from it,
			// and no info parameter is added.
			String info = baseObject.toJSONString();

			Map<String, String> params = new HashMap<String, String>();
			params.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取我的患者教育
	 * 
	 * @param loginid
	 *            用户id
	 */
	public Request getMyPatientTeachingRequest(String loginid) {
		try {
			JSONObject baseObject = new JSONObject();
			// loginid is sent under the userid key.
			baseObject.put("userid", loginid);
			String info = baseObject.toJSONString();

			Map<String, String> params = new HashMap<String, String>();
			params.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
			params.put(PARAM_INFO, info);
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取推荐目录下的患者教育
	 * 
	 * @param channelid
	 *            分类id
	 */
	public Request getPatientTeachingList(String channelid) {
		try {
			JSONObject baseObject = new JSONObject();
			// The key here is channelId with a capital I, while getAddPatientTeachingRequest sends
			// channelid.
			baseObject.put("channelId", channelid);
			String info = baseObject.toJSONString();

			Map<String, String> params = new HashMap<String, String>();
			params.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
			params.put(PARAM_INFO, info);
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 添加患者教育
	 * 
	 * @param userid
	 *            用户id
	 * @param nodeid
	 *            目录id
	 * @param videoid
	 *            分类id（channelid）
	 * @param channelname
	 *            分类名称
	 * @param img
	 *            图片地址
	 * @param type
	 *            1 视频 2.文章
	 */
	public Request getAddPatientTeachingRequest(String userid, String nodeid, String videoid, String channelname, String img, String type) {
		try {
			JSONObject baseObject = new JSONObject();
			baseObject.put("userid", userid);
			baseObject.put("nodeid", nodeid);
			// The videoid argument is sent under the channelid key.
			baseObject.put("channelid", videoid);
			baseObject.put("channelname", channelname);
			baseObject.put("img", img);
			baseObject.put("type", type);
			String info = baseObject.toJSONString();

			Map<String, String> params = new HashMap<String, String>();
			params.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
			params.put(PARAM_INFO, info);
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 删除患者教育
	 * 
	 * @param id
	 *            患者教育id
	 */
	public Request getDeletePatientTeachingRequest(String id) {
		try {
			JSONObject baseObject = new JSONObject();
			baseObject.put("id", id);
			String info = baseObject.toJSONString();

			Map<String, String> params = new HashMap<String, String>();
			params.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
			params.put(PARAM_INFO, info);
			SubBaseParser parser = new SubBaseParser();
			// Uses its own delete operation, with the same SubBaseParser as the add and like
			// calls.
			return new Request(ServerInterfaceDefinition.OPT_DELETE_PATIENTTEACHING, params, parser);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取轮播图片
	 */
	public Request getAllCarousel() {
		try {
			JSONObject baseObject = new JSONObject();
			// As in getAllPatientTeachingRequest, only auth is derived from the empty object {}.
			String info = baseObject.toJSONString();

			Map<String, String> params = new HashMap<String, String>();
			params.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 删除视频收藏
	 * 
	 * @param id
	 *            收藏id
	 * @return
	 */
	public Request deleteFavorite(String id) {
		try {
			JSONObject baseObject = new JSONObject();
			baseObject.put("id", id);
			String info = baseObject.toJSONString();

			Map<String, String> params = new HashMap<String, String>();
			params.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
			params.put(PARAM_INFO, info);
			SubBaseParser parser = new SubBaseParser();
			// Uses its own delete operation, distinct from OPT_ADD_FAVORITES, but reads the reply
			// with SubBaseParser as the add calls do.
			return new Request(ServerInterfaceDefinition.OPT_DELETE_FAVORITE, params, parser);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
