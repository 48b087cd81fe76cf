/*
 * Collects the server endpoint addresses used by the app's requests; each is a public static final
 * String made by appending a fixed path to HttpDomain.IP. Callers pass these strings to the HTTP
 * helper, as Alipay does with AL_PAY_SIGN_URL in pay and AL_PAY_VIDEO_SIGN_URL in pay2Video.
 * HttpDomain.IP comes from System.getProperty, so it is not a compile-time constant. These fields
 * are therefore evaluated when HNApi is first initialized instead of being inlined into callers,
 * and a server property set after that point does not change them.
 */
package com.brameria.hnmedical.api;

/**
 * Holds only constants, with no methods or mutable state, so every value is fixed for the process
 * once the class loads. Several names resolve to the same string: GET_CODE_URL and
 * PASSWORD_GET_CODE_URL both point at getCaptcha.do, and VIDEO_PLAY_RECORD_URL and
 * VIDEO_RECORD_COUNT_URL both point at viewrecord/record.do. They remain independent fields, so
 * editing one leaves the other unchanged. WITH_PAY_VIDEO_SIGN_URL ends in a question mark, so a
 * caller can append a query string to it directly.
 */
public class HNApi {
    /**
     * The join is plain string concatenation with no separator added; each path begins with a
     * slash, so the base value must not end in one. For a hn.server value of X, this constant
     * becomes X followed by /haina/user/login.do, and every other field here follows the same
     * pattern. Paths are grouped by server area under the /haina root, such as user, wallet,
     * channel, mychannel, comments, forum and circle, and most end in .do.
     */
    public static final String LOGIN_URL = HttpDomain.IP + "/haina/user/login.do";
    /**
     * Shares the /haina/user prefix with the password change, profile, membership check and
     * balance endpoints below. The path text is sent exactly as written, so renaming the constant
     * changes only the references in callers, while editing the string changes the request target.
     */
    public static final String REGISTER_URL = HttpDomain.IP + "/haina/user/regeist.do";
    // 获取验证码
    public static final String GET_CODE_URL = HttpDomain.IP + "/haina/captcha/getCaptcha.do";
    /**
     * The captcha constant just above and PASSWORD_GET_CODE_URL further down hold the same path as
     * separate fields, so a change to the captcha route has to be made in both. This ad endpoint,
     * like the banner one that follows, carries no parameters in its string; any parameters are
     * supplied by the caller with the request.
     */
    public static final String AD_URL = HttpDomain.IP + "/haina/ad/query.do";
    // 轮播图
    public static final String BANNER_URL = HttpDomain.IP + "/haina/carousel/queryAllCarousel.do";


    /*
     * 验证码
     */
    public static final String PASSWORD_GET_CODE_URL = HttpDomain.IP + "/haina/captcha/getCaptcha.do";

    /*
     * 获取校验码
     */
    public static final String REQUEST_VALID_CODE_URL = HttpDomain.IP + "/haina/captcha/getValidCode.do";

    /*
     * 检查验证码
     */
    public static final String VERIFICATION_CODE_URL = HttpDomain.IP + "/haina/captcha/checkCaptcha.do";

    /*
     * 修改密码
     */
    public static final String GET_PASSWORD_URL = HttpDomain.IP + "/haina/user/modifyPwd.do";

    /*
     * 支付宝订单参数获取
     */
    public static final String AL_PAY_SIGN_URL = HttpDomain.IP + "/haina/wallet/rechargeAlipaySignData.do";

    /*
     * 支付宝点播视频+充值VIP支付
     */
    public static final String AL_PAY_VIDEO_SIGN_URL = HttpDomain.IP + "/haina/wallet/alipaySignData.do";

    /*
     * 微信点播视频+充值VIP支付
     */
    public static final String WX_PAY_VIDEO_SIGN_URL = HttpDomain.IP + "/haina/wallet/tenpaySignData.do";

    /*
     * 余额支付
     */
    public static final String BALANCE_PAY_VIDEO_SIGN_URL = HttpDomain.IP + "/haina/wallet/remainingMoneyPay.do";

    /*
     * 余额差额支付订单
     */
    public static final String WITH_PAY_VIDEO_SIGN_URL = HttpDomain.IP + "/haina/balancePay/payOrder.do?";

    /*
     * 微信订单参数获取
     */
    public static final String WX_PAY_SIGN_URL = HttpDomain.IP+"/haina/wallet/rechargeTenpaySignData.do";

    /*
     * QQ登录
     */
    public static final String LOGIN_QQ_URL = HttpDomain.IP + "/haina/thirdLogin/qqLogin.do";

    /*
     * 微博登录
     */
    public static final String LOGIN_SINA_URL = HttpDomain.IP + "/haina/thirdLogin/sinaLogin.do";

    /*
     * 微信登录
     */
    public static final String LOGIN_WX_URL = HttpDomain.IP + "/haina/thirdLogin/weixinLogin.do";

    /*
     * QQ绑定账号
     */
    public static final String BINDING_QQ_URL = HttpDomain.IP + "/haina/thirdLogin/qqBinding.do";

    /*
     * 微博绑定账号
     */
    public static final String BINDING_SINA_URL = HttpDomain.IP + "/haina/thirdLogin/sinaBinding.do";

    /*
     * 微信绑定账号
     */
    public static final String BINDING_WX_URL = HttpDomain.IP + "/haina/thirdLogin/weixinBinding.do";


    /*
     * 修改头像
     */
    public static final String ALTER_HEAD_URL = HttpDomain.IP + "/haina/upload/img.do";

    /*
     * 修改基本信息
     */
    public static final String ALTER_BASICS_URL = HttpDomain.IP + "/haina/user/modifyUserInfo.do";

    /*
     * 个人信息
     */
    public static final String BASICS_INFORMATION_URL = HttpDomain.IP + "/haina/user/userCenter.do";

    /*
     * 会员是否到期
     */
    public static final String checkMember = HttpDomain.IP + "/haina/user/checkMember.do";

    /*
     * 我的余额
     */
    public static final String MY_BALANCE_URL = HttpDomain.IP + "/haina/user/myBalance.do";

    /*
     * 意见建议
     */
    public static final String IDEA_FEEDBACK_URL = HttpDomain.IP + "/haina/feedback/submit.do";

    /*
     * 用户帮助
     */
    public static final String USER_HELPER_URL = HttpDomain.IP + "/haina/useHelp/getList.do";

    /*
     * 关于我们
     */
    public static final String ABOUT_MY_URL = HttpDomain.IP + "/haina/aboutUs/getList.do";
    /*
     * 我的设备
     */
    public static final String MY_DEVICE_URL = HttpDomain.IP + "/haina/user/device/query.do";
    /*
     * 删除设备
     */
    public static final String MY_DEVICE_DELETE_URL = HttpDomain.IP + "/haina/user/device/delete.do";
    /****************************************************************************************/
    // 回复评论 /haina/comments/addReply.do
    public static final String VIDEO_REP_COMMENT_URL = HttpDomain.IP + "/haina/comments/addReply.do";

    /*
     * （全部频道）
     */
    public static final String QUERY_ALL_CHANNEL_URL = HttpDomain.IP + "/haina/channel/queryAllChannel.do";
    /*
     * （4大频道）
     */
    public static final String QUERY_ALL_CHANNEL2_URL = HttpDomain.IP + "/haina/channel/queryAllChannel2.do";

    /*
     * 频道视频列表
     */
    public static final String CHANNEL_LIST_URL = HttpDomain.IP + "/haina/channel/queryListByChannel.do";

    /*
     * （根据id查下级）
     */
    public static final String QUERY_BY_PID_URL = HttpDomain.IP + "/haina/channel/queryByPid.do";

    /*
     * （根据用户id查下级）
     */
    public static final String MY_CHANNEL_QUERY_BY_PID_URL = HttpDomain.IP + "/haina/mychannel/queryByPid.do";
    /*
     * 我的频道 - 查询全部
     */
    public static final String MY_CHANNEL_QUERY_ALL_URL = HttpDomain.IP + "/haina/mychannel/queryAll.do";

    /*
     * 添加频道
     */
    public static final String ADD_CHANNEL_URL = HttpDomain.IP + "/haina/mychannel/addChannel.do";

    /*
     * 添加大牛频道
     */
    public static final String DANIU_ADD_CHANNEL_URL = HttpDomain.IP + "/haina/mychannel/addDaNiuChannel.do";
    /*
     * 添加频道2
     */
    public static final String ADD_CHANNEL2_URL = HttpDomain.IP + "/haina/mychannel/addChannel2.do";
    /*
     * 我的频道2 （包含所有一级二级频道）
     */
    public static final String QUERY_MY_CHANNEL2_URL = HttpDomain.IP + "/haina/mychannel/queryAllMyChannel2.do";
    /*
     * 我的频道 （包含所有一级二级频道）
     */
    public static final String QUERY_MY_CHANNEL_URL = HttpDomain.IP + "/haina/mychannel/queryAllMyChannel.do";

    /*
     * 删除频道
     */
    public static final String DELETE_CHANNEL_URL = HttpDomain.IP + "/haina/mychannel/deleteChannel.do";

    /*
     *
     * 查看所有频道_实时根据子类keyword查询符合的所有频道所有包含关键字的视频全部显示
     */
    public static final String LOOK_CHANNEL_URL = HttpDomain.IP + "/haina/mychannel/queryMyChannelFisrtSub.do";

    /*
     * 大牛频道查询
     */
    public static final String DANIU_CHANNEL_URL = HttpDomain.IP + "/haina/channel/queryDaniu.do";

    /*
     * 大牛频道查询 我的大牛频道
     */
    public static final String DANIU_MY_CHANNEL_URL = HttpDomain.IP + "/haina/mychannel/queryAllMyDaNiuChannel.do";


    /*
     *
     * 根据频道id查询视频信息（频道视频列表里点击进入视频播放）
     * 根据频道Id查询子频道数据，若频道Id是叶子频道，则返回频道对应的视频播放地址
     */
    public static final String GET_VIDEO_ONE_INFO_URL = HttpDomain.IP + "/haina/channel/queryChannelById.do";

    /*
     * 推荐频道
     */
    public static final String TJ_CHANNEL_URL = HttpDomain.IP + "/haina/channel/queryRecommendChannel.do";

    /*
     * 获取视频点赞数
     */
    public static final String VIDEO_LIKE_COUNT_URL = HttpDomain.IP + "/haina/likes/queryCount.do";

    /*
     * 视频点赞
     */
    public static final String VIDEO_LIKE_URL = HttpDomain.IP + "/haina/likes/add.do";

    /*
     * 获取全部评论
     */
    public static final String GET_VIDEO_ALL_COMMENT_URL = HttpDomain.IP + "/haina/comments/queryComments.do";
    /*
     * 获取当前用户评论
     */
    public static final String MY_VIDEO_COMMENT_URL = HttpDomain.IP + "/haina/comments/queryMyComments.do";
    // 资讯
    public static final String INFORMATION_URL = HttpDomain.IP + "/haina/news/queryNews.do";

    /**
     * News detail endpoint next to INFORMATION_URL, which serves the news list. It is a request
     * path and is separate from HttpDomain.INFORMATION_DETAILS_DOMAIN_2, which is only the
     * /haina/static/ base. Of the playback constants below, the record and count URLs share
     * viewrecord/record.do, while the update call uses updateRecord.do.
     */
    public static final String INFORMATION_DETAILS_URL = HttpDomain.IP + "/haina/news/queryNewsDetail.do";

    // 添加评论
    public static final String VIDEO_COMMENT_URL = HttpDomain.IP + "/haina/comments/addComment.do";

    // 发送播放记录
    public static final String VIDEO_PLAY_RECORD_URL = HttpDomain.IP + "/haina/viewrecord/record.do";

    // 播放记录(频道点击统计)
    public static final String VIDEO_RECORD_COUNT_URL = HttpDomain.IP + "/haina/viewrecord/record.do";

    // 更新播放记录(频道结束时更新)
    public static final String VIDEO_RECORD_UPDATE_URL = HttpDomain.IP + "/haina/viewrecord/updateRecord.do";

    // 播放历史
    public static final String PLAY_HISTORY_URL = HttpDomain.IP + "/haina/viewrecord/queryRecord.do";
    /*
     * 我的订单
     */
    public static final String MY_ORDER_URL = HttpDomain.IP + "/haina/order/queryMyOrder.do";

    /*
     * 下单
     */
    public static final String PLACE_ORDER_URL = HttpDomain.IP + "/haina/order/add.do";

    /*
     * 课时（视频）查询
     */
    public static final String CLASS_HOUR_QUERY_URL = HttpDomain.IP + "/haina/viewrecord/queryByUser.do";

    /*
     * 删除订单
     */
    public static final String DELETE_ORDER_URL = HttpDomain.IP + "/haina/order/delMyOrder.do";


    /*
     * 我的收藏
     */
    public static final String MY_COLL_URL = HttpDomain.IP + "/haina/favorites/query.do";
    /*
     * 添加收藏
     */
    public static final String ADD_COLL_URL = HttpDomain.IP + "/haina/favorites/add.do";
    /*
     * 删除收藏
     */
    public static final String DELETE_COLL_URL = HttpDomain.IP + "/haina/favorites/deleteFavorite.do";

    /*
     * 获取所有市
     */
    public static final String GET_ALL_CITY_URL = HttpDomain.IP + "/haina/aboutUs/getProvince.do";

    /*
     * 查询所有论坛（传入城市查询所有该城市的论坛）
     */
    public static final String ALL_FORUM_URL = HttpDomain.IP + "/haina/forum/queryAllCircle.do";

    /*
     * 查看论坛信息（传入论坛Id查询）
     */
    public static final String LOOK_FORUM_URL = HttpDomain.IP + "/haina/forum/myforum.do";
    /*
     * 编辑论坛信息
     */
    public static final String EDIT_FORUM_URL = HttpDomain.IP + "/haina/forum/saveMyCircle.do";

    /*
     * 论坛成员添加或取消
     */
    public static final String ADD_OR_CANCEL_URL = HttpDomain.IP + "/haina/forum/managerMyFamous.do";

    /*
     * 等级结构排名返回
     */
    public static final String DK_RANK_URL = HttpDomain.IP + "/haina/forum/famousRank.do";

    /*
     * 成员查看动态（传成员Id）
     */
    public static final String SEND_RECORD_URL = HttpDomain.IP + "/haina/circle/dynamicAllByUid.do";

    /*
     * 论坛查看所有成员动态（传论坛Id）
     */
    public static final String DK_FAMILY_DYNAMIC_URL = HttpDomain.IP + "/haina/circle/dynamicByFid.do";
    /*
     * 广场
     */
    public static final String QZ_FRIENDS_URL = HttpDomain.IP + "/haina/circle/dynamicAllList.do";
    /*
     * 发布动态
     */
    public static final String QZ_SEND_DYNAMIC_URL = HttpDomain.IP + "/haina/circle/sendCircle.do";
    /*
     * 删除动态
     */
    public static final String DELETE_DYNAMIC_URL = HttpDomain.IP + "/haina/circle/deleteDynamic.do";
    /*
     * 广场评论
     */
    public static final String QZ_COMMENT_URL = HttpDomain.IP + "/haina/circle/sendComment.do";
    /*
     * 删除评论
     */
    public static final String QZ_DELETE_COMMENT_URL = HttpDomain.IP + "/haina/circle/delComment.do";
    /*
     * 广场点赞
     */
    public static final String QZ_ZAN_URL = HttpDomain.IP + "/haina/circle/sendPraise.do";
    /*
     * 注销
     */
    public static final String CANCEL_ACCOUNT = HttpDomain.IP + "/haina//user/cancel.do";

    /*=============环信============*/
    /*
     * 获取群信息 /haina/groupChat/getGroupData.do
     */
    public static final String GROUP_INFO_URL = HttpDomain.IP + "/haina/groupChat/getGroupData.do";

    /*
     * 获取好友信息 /haina/groupChat/getUserInfo.do
     */
    public static final String FRIENDS_INFO_URL = HttpDomain.IP + "/haina/groupChat/getUserInfo.do";

    /*
     * 修改群公告 /haina/groupChat/updateGroupData.do
     */
    public static final String ALTER_GROUP_GG_URL = HttpDomain.IP + "/haina/groupChat/updateGroupData.do";

    /*=============广场环信通知============*/
    /*
     * 清空我的广场计数器 /haina/circle/clearCommentMessage.do
     */
    public static final String CLEAR_TAKE_DYNAMIC_URL = HttpDomain.IP + "/haina/circle/clearCommentMessage.do";

    /*
     * 获取我参与的广场动态列表 /haina/circle/involved.do
     */
    public static final String TAKE_DYNAMIC_URL = HttpDomain.IP + "/haina/circle/involved.do";

    /*
     * 获取我参与的广场动态List /haina/circle/involvedById.do
     */
    public static final String TAKE_DYNAMIC_DETAIL_URL = HttpDomain.IP + "/haina/circle/involvedById.do";


    /*
     * app版本升级
     */
    public static final String APP_UPDATE_URL = HttpDomain.IP + "/haina/version/getLatestVersion.do";

}
