package com.obsatix.smallassistant.phone.entity;

import android.text.TextUtils;
import android.util.Log;

public class ConfigInfo extends LHObject {

    private static final long serialVersionUID = 7458620566711405235L;

    private static final String TAG = "SmallAssistant";
    private static final String APP = "textId";

    public static final String USER_ACCOUNT_TYPE = "com.obsatix";

    /**
     * url 前缀
     */
    private static final String prefix = "http://service.example/";

    /**
     * 应用版本更新 的 url 后缀
     */
    private static final String suffix_version_base = "Tools/Check";

    /**
     * 推荐 的 url 后缀
     */
    private static final String suffix_recommend_base = "DataInfo/Hot";

    /**
     * 应用版本更新参数
     */
    private static final String param_version_key_1 = "AppVersion";
    private static final String param_version_key_2 = "CategoryVersion";

    /**
     * 推荐参数
     */
    private static final String param_recommend_key_1 = "Count";
    private static final String param_recommend_key_2 = "Size";

    /**
     * 应用版本更新 的 url 后缀 + 完整参数
     */
    private static final String suffix_version = "Tools/Check?AppVersion={AppVersion}&CategoryVersion={CategoryVersion}&APPKey=SmallAssistant";

    /**
     * 推荐 的 url 后缀 + 完整参数
     */
    private static final String suffix_recommend = "Snippet/DataInfos?Key=SmallAssistantCarousel&Count={Count}&Size={Size}";

    /**
     * 分类树 的 url 后缀 + 完整参数
     */
    private static final String suffix_categroy_all = "Category/List?APPKey=SmallAssistant";

    /**
     * 分类目录 2 的 url 后缀 + 完整参数
     */
    private static final String suffix_categroy_item2 = "Help/Paging?CategoryId={CategoryId}&AccessToken={AccessToken}&IncludeChild={IncludeChild}&Page={Page}&PageSize={PageSize}&Size={Size}";

    /**
     * 获取推荐分类的 url 后缀 + 完整参数
     */
    private static final String suffix_categroy_hot = "Help/Paging?CategoryId={CategoryId}&AccessToken={AccessToken}&IncludeChild={IncludeChild}&Page={Page}&PageSize={PageSize}&Size={Size}&Hot={Hot}";

    /**
     * 发布者信息的完整参数 url
     */
    private static final String suffix_publish = "Help/HelpSpecialPaging?PageNum={Page}&PageSize={PageSize}";

    /**
     * 信息详情 的 url 后缀 + 完整参数
     */
    private static final String suffix_info_detail = "Help/Detail?Id={Id}&AccessToken={AccessToken}&Size={Size}";

    /**
     * 搜索 的 url 后缀 + 完整参数
     */
    private static final String suffix_search_info = "Help/Search?Keyword={Keyword}&AccessToken={AccessToken}&Page={Page}&PageSize={PageSize}&Size={Size}";

    /**
     * 登录  的 url 后缀 + 完整参数
     */
    private static final String suffix_login = "Passport/Login";
    private static final String suffix_regist = "Passport/Register";
    private static final String suffix_login_phone = "User/LoginByMobile";
    private static final String suffix_regist_phone = "Passport/RegisterByMobile";

    /**
     * 设置 收藏 的 Url后缀 + 完整参数
     */
    private static final String suffix_favorite_set = "Help/SetFavorite?AccessToken={AccessToken}&Id={Id}";

    /**
     * 查询收藏信息 的 Url后缀 + 完整参数
     */
    private static final String suffix_favorite_info = "Help/FavoritePaging?AccessToken={AccessToken}&Page={Page}&PageSize={PageSize}&Size={Size}";

    /**
     * 查询收藏信息条数 的 Url后缀 + 完整参数
     */
    private static final String suffix_favorite_count = "Help/FavoriteCount?AccessToken={AccessToken}";

    /**
     * 设置头像 的 Url后缀 + 完整参数
     */
    private static final String avatar_upload_url = "Passport/SetAvatar";
    private static final String userInfo_get_url = "Passport/GetUserExpand";

    /**
     * 获取 反馈摘要信息的 Url
     */
    private static final String suffix_feedback_info_get = "Feedback/Current?DependentId=SmallAssistant&DependentType=app";

    /**
     * 发送 反馈信息的 Url
     */
    private static final String suffix_feedback_info_send = "Feedback/Submit";

    /**
     * 印象指数的 Url
     */
    private static final String suffix_impression = "Help/Impression";

    /**
     * 日志中隐藏 url 里的 AccessToken 值
     */
    private static String hideToken(String url) {
        return url.replaceAll("AccessToken=[^&]*", "AccessToken=***");
    }

    /**
     * 返回 App 版本检查的完整 url
     *
     * @param appVersion      App 版本号
     * @param categroyVersion 分类版本号
     * @return app 版本号更新的完整 url
     */
    public static String getCheckVersionUrl(String appVersion, String categroyVersion) {
        String url = prefix + suffix_version;
        url = url.replace("{" + param_version_key_1 + "}", appVersion)
                .replace("{" + param_version_key_2 + "}", categroyVersion);
        Log.v(TAG, "request url -------------> " + url);
        return url;
    }

    /**
     * 返回获取推荐的完整 url
     *
     * @param size 推荐的轮播图尺寸 Large，Mid，Thumb
     * @return 推荐的完整 url
     */
    public static String getRecommendUrl(String size) {
        String url = prefix + suffix_recommend;
        url = url.replace("{" + param_recommend_key_2 + "}", size)
                .replace("{" + param_recommend_key_1 + "}", "");
        Log.v(TAG, "request url -------------> " + url);
        return url;
    }

    /**
     * 返回获取推荐的完整 url
     *
     * @param count 推荐条数
     * @param size 推荐的轮播图尺寸 Large，Mid，Thumb
     * @return 推荐的完整 url
     */
    public static String getRecommendUrl(String count, String size) {
        String url = prefix + suffix_recommend;
        url = url.replace("{" + param_recommend_key_1 + "}", count)
                .replace("{" + param_recommend_key_2 + "}", size);
        Log.v(TAG, "request url -------------> " + url);
        return url;
    }

    /**
     * 获取所有分类的目录树
     *
     * @return 所有分类的目录树的完成 Url
     */
    public static String getAllCategroyTreeUrl() {
        String url = prefix + suffix_categroy_all;
        Log.v(TAG, "request url -------------> " + url);
        return url;
    }

    /**
     * 分类目录 2 的 url 后缀 + 完整参数
     */
    public static String getCategroyItem2Url(String id, String token, String includeChild,
                                             int page, int pageSize, String size) {
        String url = prefix + suffix_categroy_item2;
        if (TextUtils.isEmpty(ConfigInfo.token) || "none".equals(ConfigInfo.token)) {
            token = "";
        } else {
            token = ConfigInfo.token;
        }
        url = url.replace("{CategoryId}", id)
                .replace("{AccessToken}", token).replace("{IncludeChild}", includeChild)
                .replace("{Page}", page + "").replace("{PageSize}", pageSize + "")
                .replace("{Size}", size);
        Log.v(TAG, "request url -------------> " + hideToken(url));
        return url;
    }

    /**
     * 热门 分类目录的 url
     *
     * @param id           分类 id
     * @param token        用户凭证
     * @param includeChild 是否都包含所有子条目
     * @param page         查询条目页
     * @param pageSize     每页条数
     * @param size         推荐的轮播图尺寸 Large，Mid，Thumb
     * @param hot          是否是热门
     * @return 热门分类的 url
     */
    public static String getHotCategoryItemUrl(String id, String token, String includeChild,
                                               int page, int pageSize, String size, boolean hot) {
        String url = prefix + suffix_categroy_hot;
        url = url.replace("{CategoryId}", id).replace("{AccessToken}", token).replace("{IncludeChild}", includeChild)
                .replace("{Page}", page + "").replace("{PageSize}", pageSize + "").replace("{Size}", size)
                .replace("{Hot}", hot + "");
        Log.v(TAG, "request url -------------> " + hideToken(url));
        return url;
    }

    /**
     * 发布者信息的完整参数 url
     *
     * @param pageNum  第几页信息
     * @param pageSize 每页的信息条数
     * @return 发布者信息的完整参数 url
     */
    public static String getPublishUrl(int pageNum, int pageSize) {
        String url = prefix + suffix_publish;
        url = url.replace("{Page}", pageNum + "").replace("{PageSize}", pageSize + "");
        Log.v(TAG, "request url -------------> " + url);
        return url;
    }

    /**
     * 信息详情的 url
     *
     * @param id          信息 Id
     * @param accessToken 访问 token
     * @param size        data 中包含的图片大小 Thumb Large Mid
     * @return 信息详情的 url
     */
    public static String getInfoDetailUrl(String id, String accessToken, String size) {
        String url = prefix + suffix_info_detail;
        url = url.replace("{Id}", id).replace("{AccessToken}", accessToken).replace("{Size}", size);
        Log.v(TAG, "request url -------------> " + hideToken(url));
        return url;
    }

    /**
     * 搜索的 url
     *
     * @param keyword     搜索的关键字
     * @param accessToken 访问 token
     * @param page        搜索页数
     * @param pageSize    每页的搜索条目数量
     * @param size        图片大小 Large，Mid，Thumb
     * @return 搜索的完整 url
     */
    public static String getSearchUrl(String keyword, String accessToken, int page, int pageSize, String size) {
        String url = prefix + suffix_search_info;
        url = url.replace("{Keyword}", keyword).replace("{AccessToken}", accessToken).replace("{Page}", page + "")
                .replace("{PageSize}", pageSize + "").replace("{Size}", size);
        Log.v(TAG, "request url -------------> " + hideToken(url));
        return url;
    }

    /**
     * 设置收藏的 Url
     *
     * @param accessToken   访问 token
     * @param id            信息 id
     *
     * @return          设置收藏的完成 Url
     */
    public static String getFavoriteSetUrl(String accessToken, String id) {
        String url = prefix + suffix_favorite_set;
        url = url.replace("{AccessToken}", accessToken).replace("{Id}", id);
        Log.v(TAG, "request url -------------> " + hideToken(url));
        return url;
    }

    /**
     * 查询收藏信息的 Url
     *
     * @param accessToken   访问 token
     * @param page          页码
     * @param pageSize      每页信息条目数
     * @param size          图片大小
     *
     * @return      查询收藏信息的完整 url
     */
    public static String getFavoriteInfoUrl(String accessToken, int page,
                                            int pageSize, String size) {
        String url = prefix + suffix_favorite_info;
        url = url.replace("{AccessToken}", accessToken).replace("{Page}", page + "")
                .replace("{PageSize}", pageSize + "").replace("{Size}", size);

        Log.v(TAG, "request url -------------> " + hideToken(url));
        return url;
    }

    /**
     * 查询收藏信息条数的 Url
     *
     * @param accessToken   访问 token
     *
     * @return      查询收藏信息条数的完整 url
     */
    public static String getFavoriteInfoCount(String accessToken) {
        String url = prefix + suffix_favorite_count;
        url = url.replace("{AccessToken}", accessToken);

        Log.v(TAG, "request url -------------> " + hideToken(url));
        return url;
    }

    /**
     * 设置头像的 url
     * @return  设置头像的完整 Url
     */
    public static String getUpdateAvatarUrl() {
        String url = prefix + avatar_upload_url;

        Log.v(TAG, "request url -------------> " + url);

        return url;
    }

    /**
     * 获取用户头像 Url
     * @return      返回获取用户头像的 Url
     */
    public static String getUserAvatar() {
        String url = prefix + userInfo_get_url + "?AccessToken=" + token;
        Log.v(TAG, "request url -------------> " + hideToken(url));

        return url;
    }

    /**
     * 返回登录的 url
     * @param loginType         登录模式类型，1 为账号登录，其余为手机号登录
     * @return              登录的 Url
     */
    public static String getLoginUrl(int loginType) {
        String sufUrl = loginType == 1 ? suffix_login : suffix_login_phone;
        StringBuilder url = new StringBuilder(prefix).append(sufUrl);

        Log.v(TAG, "request url -------------> " + url.toString());

        return url.toString();
    }

    /**
     * 返回用户注册的 Url
     * @param loginType     注册类型，3 为账号注册，其余为手机号注册
     * @return      注册的 Url
     */
    public static String getRegistUrl(int loginType) {
        String sufUrl = loginType == 3 ? suffix_regist : suffix_regist_phone;
        StringBuilder url = new StringBuilder(prefix).append(sufUrl);

        Log.v(TAG, "request url -------------> " + url.toString());

        return url.toString();
    }

    /**
     * 返回反馈信息的 Url
     */
    public static String getFeedBackInfoUrl() {
        StringBuilder url = new StringBuilder(prefix).append(suffix_feedback_info_get);

        Log.v(TAG, "request url -------------> " + url.toString());

        return url.toString();
    }

    /**
     * 返回发送反馈信息的 Url
     */
    public static String getSendFeedBackInfoUrl() {
        StringBuilder url = new StringBuilder(prefix).append(suffix_feedback_info_send);

        Log.v(TAG, "request url -------------> " + url.toString());

        return url.toString();
    }

    /**
     * 返回印象指数的 Url
     * @return          返回印象指数的 url
     */
    public static String getImpressionUrl() {
        StringBuilder url = new StringBuilder(prefix).append(suffix_impression);

        Log.v(TAG, "request url -------------> " + url.toString());

        return url.toString();
    }

    public static boolean isUserLogined = false;
    public static String token = "";
    public static String name = "";

    /**
     * 当前 分类 Id
     */
    public static String currentCategroyId = "";

    /**
     * 分类 top 标题
     */
    public static String currentCategroyTop = "爱老帮";

    /**
     * 分类 second 标题
     */
    public static String currentCategroySecord = "爱老助老，关爱无价";

}
