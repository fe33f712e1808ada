/*
 * Keeps the server addresses and request paths in one place and builds full addresses from them.
 * RequestURL holds base hosts and paths that begin with "/", and Action holds short action names.
 * The static helpers join a host with a given tail by plain string concatenation, and they use
 * only the non-test hosts.
 */
package com.telnorel.xiangqin.config;

public final class ConnectURL {

    /**
     * Fields declared in an interface are implicitly public static final, so these are
     * compile-time constants read as ConnectURL.RequestURL.NAME.
     */
    public interface RequestURL {

        /**
         * 服务器地址
         */
        String HOST_URL_TEST = "http://testapp.backend.example";

        String HOST_URL = "http://app.matchmaker.example";

        String IMAGE_HOST_TEST = "http://teststatic.backend.example";

        /**
         * Base host used by getImageUrl.
         */
        String IMAGE_HOST = "http://static.matchmaker.example";

        //分享地址
        String PROFILE_URL = "http://profile.backend.example";

        /**
         * 第三方登陆接口
         */
        String LOGIN_URL = "/User/authorizeServlet";

        //退出登陆接口
        String LOG_OUT_URL = "/User/loginOutServlet";

        /**
         * 筛选接口
         */
        String FIND_USER_URL = "/User/findUserServlet";

        /**
         * 关注接口(求匹配)
         */
        String ATTENTION_USER_URL = "/User/attentionUserServlet";

        /**
         * 获取用户详情
         */
        String GET_USERINFO_URL = "/User/getUserInfoServlet";

        /**
         * 更新用户资料
         */
        String UPDATE_USERINFO_URL = "/User/updateUserInfoServlet";

        /**
         * 用户认证
         */
        String AUTHENTICATE_URL = "/User/authentiUserServlet";

        /**
         * 用户举报
         */
        String ACCUSATION_URL = "/System/addAccusationServlet";

        /**
         * 意见反馈
         */
        String FEEDBACK_URL = "/System/addFeedbackServlet";

        /**
         * 版本检测更新
         */
        String APK_CHECK_VERSION_URL = "/System/getSystemVersionServlet";

        /**
         * 获取access_token
         */
        String ACCESS_TOKENT_URL = "/User/getAccessTokenServlet";

        /**
         * 获取筛选列表
         */
        String GET_USERLIST_URL = "/User/getUserListServlet";
        /**
         * 获取轮播通知
         */
        String LIST_NOTICE = "/System/listNoticeServlet";
        /**
         * 获取课程
         */
        String LIST_COURSE = "/System/listCourseServlet";

        //分享地址

        String SHARE_URL = "http://profile.backend.example/share.php";

        String PUBLIIC_KEY = "YOUR_PUBLIC_KEY";

    }

    /**
     * Action names, also implicitly public static final, so the explicit modifiers on the first
     * two change nothing.
     */
    public interface Action {

        //获取验证码
        public final static String ACTION_GETVERIFICATIONCODE = "getVerificationCode";
        //提交资料
        public final static String ACTION_SUBMITUSERINFO = "submitUserinfo";
        /**
         * 查找-条件；
         */
        String ACTION_FIND_CONDITION = "condition";
        /**
         * 查找-精准；
         */
        String ACTION_FIND_ACCURATE = "accurate";
        /**
         * 用户详情-基本资料；
         */
        String ACTION_UPDATE_BASE = "base";

        /**
         * 用户详情-个性标签；
         */
        String ACTION_UPDATE_LABEL = "label";

        /**
         * 用户详情-真实头像；
         */
        String ACTION_UPDATE_AVATAR = "avatar";

        /**
         * 用户详情-缘分匹配设置；
         */
        String ACTION_UPDATE_REQUIREMENT = "requirement";

        /**
         * 用户详情-生活照片；
         */
        String ACTION_UPDATE_PHOTO = "photos";

        /**
         * 用户详情-适合同住地；
         */
        String ACTION_UPDATE_LOCAL = "location";

        /**
         * 列表页-地区热门；
         */
        String ACTION_HOT = "hot";

        /**
         * 列表页-地区最新；
         */
        String ACTION_NEWEST = "newest";

        //缘分匹配
        String ACTION_MATCH = "match";
        /**
         * These five values are distinct from one another and from every other action name in this
         * interface.
         */
        String ACTION_ATTENTION = "confirm";
        String ACTION_ATTENTION_CANCEL = "cancel";
        String ACTION_ATTENTION_GETLIST = "gzList";
        String ACTION_ATTENTION_REFUSE = "refuse";
        String ACTION_ATTENTION_NUM = "newDynamicNum";
    }

    /**
     * Host URL
     */
    public static String getHostURL() {
        // Returns the non-test host constant, which has no trailing slash.
        return RequestURL.HOST_URL;
    }

    /**
     * image URL
     */
    public static String getImageUrl(String value) {
        return RequestURL.IMAGE_HOST + value;
    }

    /**
     * download URL
     */
    public static String getDownloadUrl(String value) {
        // Builds on the main host, not the image host, with the same rule about a leading "/" and
        // the same null behaviour.
        return RequestURL.HOST_URL + value;
    }
}
