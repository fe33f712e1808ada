/*
 * Holds the server addresses the kit talks to: base hosts, relative servlet paths under
 * RequestURL, and short action keywords under Action. The static helpers build absolute addresses
 * by joining a host constant and a caller's path as plain strings, and they always pick the test
 * hosts. getDownloadUrl reaches its host through getHostURL, so changing that one method moves
 * downloads as well. Paths begin with a slash and hosts end without one, so joining them needs no
 * separator.
 */
package com.yuntongxun.kitsdk.beans;

public final class SdkConnectURL {

	/**
	 * 相关接口地址
	 */
	public interface RequestURL {
		/**
		 * These are the API bases, and each servlet path below is relative and joined onto one of
		 * them. The helpers in this class read only HOST_URL_TEST.
		 */
		public static final String HOST_URL = "http://api.alpha.example";
		public static final String HOST_URL_TEST = "http://api-test.beta.example";
		public static final String SHARE_URL = "http://pages.beta.example/share.php";
		public static final String PROFILE_URL = "http://pages.beta.example";

		public static final String PUBLIIC_KEY = "YOUR_PUBLIC_KEY";

		/**
		 * 获取token的接口
		 */
		public static final String ACCESS_TOKENT_URL = "/User/getAccessTokenServlet";

		/**
		 * 获取用户信息的接口
		 */
		public static final String GET_USERINFO_URL = "/User/getUserInfoServlet";

		/**
		 * 更新用户信息的接口
		 */
		public static final String UPDATE_USERINFO_URL = "/User/updateUserInfoServlet";

		/**
		 * 推荐列表接口
		 */
		public static final String FIND_USER_URL = "/User/findUserServlet";

		/**
		 * 用户查询接口
		 */
		public static final String GET_USERLIST_URL = "/User/getUserListServlet";

		/**
		 * 登录接口
		 */
		public static final String LOGIN_URL = "/User/authorizeServlet";

		/**
		 * 登出接口
		 */
		public static final String LOG_OUT_URL = "/User/loginOutServlet";

		/**
		 * 关注、删除用户
		 */
		public static final String ATTENTION_USER_URL = "/User/attentionUserServlet";

		/**
		 * 用户认证相关接口
		 */
		public static final String AUTHENTICATE_URL = "/User/authentiUserServlet";

		/**
		 * 检查apk版本更新
		 */
		public static final String APK_CHECK_VERSION_URL = "/System/getSystemVersionServlet";

		/**
		 * 通用反馈接口
		 */
		public static final String FEEDBACK_URL = "/System/addFeedbackServlet";

		/**
		 * 投诉接口
		 */
		public static final String ACCUSATION_URL = "/System/addAccusationServlet";

		/**
		 * 推荐小贴士接口
		 */
		public static final String LIST_COURSE = "/System/listCourseServlet";

		/**
		 * 推荐的公告接口
		 */
		public static final String LIST_NOTICE = "/System/listNoticeServlet";

		/**
		 * These hold the same values as the image hosts in AvatarConfig, but the two copies are
		 * separate constants, so editing one leaves the other unchanged.
		 */
		public static final String IMAGE_HOST = "http://img.alpha.example";
		public static final String IMAGE_HOST_TEST = "http://img-test.beta.example";

	}

	/**
	 * 登陆action
	 */
	public interface Action {

		/**
		 * 登陆 获取验证码
		 */
		public static final String ACTION_GETVERIFICATIONCODE = "getVerificationCode";
		/**
		 * 登陆 提交验证码
		 */
		public static final String ACTION_SUBMITUSERINFO = "submitUserinfo";

		/**
		 * 更新用户基本信息action
		 */
		public static final String ACTION_UPDATE_BASE = "base";

		/**
		 * 更新用户交友要求 信息action
		 */
		public static final String ACTION_UPDATE_REQUIREMENT = "requirement";

		/**
		 * 更新用户头像 信息action
		 */
		public static final String ACTION_UPDATE_AVATAR = "avatar";

		/**
		 * 更新用户主图 信息action
		 */
		public static final String ACTION_UPDATE_PHOTO = "photos";

		/**
		 * 更新用户地址 信息action
		 */
		public static final String ACTION_UPDATE_LOCAL = "location";

		/**
		 * 更新用户标签 信息action
		 */
		public static final String ACTION_UPDATE_LABEL = "label";

		/**
		 * 最新用户
		 */
		public static final String ACTION_NEWEST = "newest";

		/**
		 * 热门用户
		 */
		public static final String ACTION_HOT = "hot";

		/**
		 * 条件搜索
		 */
		public static final String ACTION_FIND_CONDITION = "condition";

		/**
		 * 精确搜索
		 */
		public static final String ACTION_FIND_ACCURATE = "accurate";

		/**
		 * 智能推荐
		 */
		public static final String ACTION_MATCH = "match";

		/**
		 * 关注
		 */
		public static final String ACTION_ATTENTION = "confirm";

		/**
		 * 取消关注
		 */
		public static final String ACTION_ATTENTION_CANCEL = "cancel";

		/**
		 * 拒绝关注
		 */
		public static final String ACTION_ATTENTION_REFUSE = "refuse";

		/**
		 * 获取所有（未查看）最新动态数
		 */
		public static final String ACTION_ATTENTION_NUM = "newDynamicNum";

		/**
		 * 获取关注列表
		 */
		public static final String ACTION_ATTENTION_GETLIST = "gzList";

	}

	/**
	 * 图片base路径
	 */
	public static String getImageUrl(String url) {
		// Prefixes the path with the image test host, with no separator and no null check. For
		// example, "/a/b.jpg" becomes the test host followed by "/a/b.jpg", and a null url yields
		// the host plus the text "null".
		return RequestURL.IMAGE_HOST_TEST + url;
	}

	/**
	 * 获取url，返回测试服务器地址
	 */
	public static String getHostURL() {
		// This is the single switch point for the API base, and getDownloadUrl depends on it.
		return RequestURL.HOST_URL_TEST;
	}

	/**
	 * 获取下载地址
	 */
	public static String getDownloadUrl(String url) {
		// For example, "/apk/app.apk" becomes HOST_URL_TEST followed by "/apk/app.apk".
		return getHostURL() + url;
	}
}
