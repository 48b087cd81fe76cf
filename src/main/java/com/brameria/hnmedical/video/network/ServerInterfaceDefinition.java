/*
 * Maps each server operation to a relative path under /haina, an HTTP method and a retry count, so
 * callers pick an endpoint by constant and read how to call it through the getters. Every constant
 * listed uses the two-argument constructor, so each keeps the default retry count of 1, and all
 * but OPT_HWKEY use POST. Paths are not unique: OPT_DELETEMYCHANNEL and OPT_DELETE_PATIENTTEACHING
 * share one, as do OPT_CHANNEL_LIST and OPT_PATIENTTEACHING_LIST. The nested RequestMethod enum
 * carries the method's name as a string.
 */
package com.brameria.hnmedical.video.network;

/**
 * 服务器接口定义类
 * 
 */
public enum ServerInterfaceDefinition {

	/**
	 * Constants run in declaration order, which fixes each one's ordinal() and its place in
	 * values(), so inserting an entry shifts the ordinals of every entry after it.
	 */
	OPT_GET_CAPTCHA("/haina/captcha/getCaptcha.do", RequestMethod.POST),
	// 获取验证码接口

	OPT_REGIST("/haina/user/regeist.do", RequestMethod.POST), // 注册接口

	OPT_FINDPWD("/haina/user/sendPwd.do", RequestMethod.POST), // 忘记密码接口

	OPT_LOGIN("/haina/user/login.do", RequestMethod.POST), // 登录接口

	OPT_QQLOGIN("/haina/thirdLogin/qqBinding.do", RequestMethod.POST), // qq登录

	OPT_SINALOGIN("/haina/thirdLogin/sinaBinding.do", RequestMethod.POST), // 新浪登录


	/**
	 * 修改用户头像
	 * 
	 * 
	 */
	OPT_UPHEADIMG("/haina/upload/img.do", RequestMethod.POST),
	// 监测版本更新
	OPT_UPDATE_VERSION("/haina/version/getLatestVersion.do",
			RequestMethod.POST),
	// 意见反馈
	OPT_FEEDBACK("/haina/feedback/submit.do", RequestMethod.POST),
	// 查询用户积分
	OPT_GETSCORE("/haina/score/findScore.do", RequestMethod.POST),
	// 更新用户积分
	OPT_SETSCORE("/haina/score/submit.do", RequestMethod.POST),
	// 查询新闻列表接口
	OPT_QUERYNEWS("/haina/news/queryNews.do", RequestMethod.POST),
	// 查询新闻详情接口
	OPT_NEWSDETAIL("/haina/news/queryNewsDetail.do", RequestMethod.POST),
	// 查询所有新闻分类接口
	OPT_ALLCHANNEL("/haina/channel/queryAllChannel.do", RequestMethod.POST),
	// 查询我的频道接口
	OPT_MYCHANNEL("/haina/mychannel/queryAllMyChannel.do", RequestMethod.POST),
	// 添加分类接口
	OPT_ADDMYCHANNEL("/haina/mychannel/addChannel.do", RequestMethod.POST),
	// 删除分类接口
	OPT_DELETEMYCHANNEL("/haina/mychannel/deleteChannel.do",
			RequestMethod.POST),
	// 支付宝支付
	OPT_ALIPAY("/haina/servlet/RSATrade", RequestMethod.POST),
	// UU支付
	OPT_UUPAY("/haina/servlet/PurchaseReceiver", RequestMethod.POST),
	// UU获取key
	OPT_HWKEY("/haina/getKeyServlet", RequestMethod.GET),
	// 查询该频道下的列表
	OPT_CHANNEL_LIST("/haina/channel/queryListByChannel.do", RequestMethod.POST),
	// 播放记录
	OPT_VIEW_RECORD("/haina/viewrecord/record.do", RequestMethod.POST),
	// 新闻修改密码 /haina/user/modifyPwd.do
	OPT_MODIFY_PASSWORD("/haina/user/modifyPwd.do", RequestMethod.POST),
	// 新闻查询自己的收藏 /haina/favorites/query.do
	OPT_QUERY_FAVORITE("/haina/favorites/query.do", RequestMethod.POST),
	// 新闻查询自己的评论 /haina/comments/queryComments.do
	OPT_QUERY_MYCOMMENTARY("/haina/comments/queryComments.do",
			RequestMethod.POST),
	// 添加收藏 /haina/favorites/add.do
	OPT_ADD_FAVORITES("/haina/favorites/add.do", RequestMethod.POST),
	// 添加评论 /haina/comments/addComment.do
	OPT_ADD_COMMENT("/haina/comments/addComment.do", RequestMethod.POST),
	// 添加回复 /haina/comments/addReply.do
	OPT_ADD_REPLY("/haina/comments/addReply.do", RequestMethod.POST),
	// 修改用户基本信息 /haina/user/modifyUserInfo.do
	OPT_MODIFY_BASICINFO("/haina/user/modifyUserInfo.do", RequestMethod.POST),
	// 新闻添加喜欢 /haina/likes/add.do
	OPT_ADD_LIKES("/haina/likes/add.do", RequestMethod.POST),
	// 新闻查询所有喜欢的数量 /haina/likes/queryCount.do
	OPT_ALL_LIKES("/haina/likes/queryCount.do", RequestMethod.POST),
	// 查询全部患教信息
	OPT_ALL_PATIENTTEACHING("/haina/channel/queryAllChannel2.do",
			RequestMethod.POST),

	// 查询我的患教频道接口 /haina/mychannel/queryAllMyChannel2.do
	OPT_MY_PATIENTTEACHING("/haina/mychannel/queryAllMyChannel2.do",
			RequestMethod.POST),
	// 添加患教分类接口
	OPT_ADD_PATIENTTEACHING("/haina/mychannel/addChannel2.do",
			RequestMethod.POST),
	// 删除患教分类接口
	OPT_DELETE_PATIENTTEACHING("/haina/mychannel/deleteChannel.do",
			RequestMethod.POST),
	// 查询该患教频道下的列表
	OPT_PATIENTTEACHING_LIST("/haina/channel/queryListByChannel.do",
			RequestMethod.POST),
	// 查询全部轮播图 /haina/carousel/queryAllCarousel.do
	OPT_ALL_CAROUSEL("/haina/carousel/queryAllCarousel.do", RequestMethod.POST),
	// 删除收藏 /haina/favorites/deleteFavorite.do
	OPT_DELETE_FAVORITE("/haina/favorites/deleteFavorite.do",
			RequestMethod.POST);

	/**
	 * Relative path for the operation; every constructor sets it, and getAction returns it
	 * unchanged.
	 */
	private String action;
	/**
	 * This POST default applies only through the one-argument constructor, which no listed
	 * constant calls; the other constructors overwrite it.
	 */
	private RequestMethod requestMethod = RequestMethod.POST;
	/**
	 * The default of 1 holds for every listed constant, since only the three-argument constructor
	 * replaces it and none of them uses that one.
	 */
	private int retryNumber = 1;

	ServerInterfaceDefinition(String action) {
		this.action = action;
	}

	ServerInterfaceDefinition(String action, RequestMethod requestMethod) {
		this.action = action;
		this.requestMethod = requestMethod;
	}

	/**
	 * The only constructor that changes retryNumber; a constant declared as X("/path",
	 * RequestMethod.GET, 3) would report getRetryNumber() as 3.
	 */
	ServerInterfaceDefinition(String action, RequestMethod requestMethod,
			int retryNumber) {
		this.action = action;
		this.requestMethod = requestMethod;
		this.retryNumber = retryNumber;
	}

	public String getAction() {
		return action;
	}

	public RequestMethod getRequestMethod() {
		return requestMethod;
	}

	public int getRetryNumber() {
		return retryNumber;
	}

	/**
	 * Each constant's string equals its own name, so POST.getRequestMethodName() returns "POST",
	 * the same value as POST.name().
	 */
	public enum RequestMethod {
		POST("POST"), GET("GET");

		private String requestMethodName;

		private RequestMethod(String requestMethodName) {
			this.requestMethodName = requestMethodName;
		}

		public String getRequestMethodName() {
			return requestMethodName;
		}
	}

}
