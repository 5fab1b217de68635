/*
 * Wraps the main module's server calls on the shared HttpClient. Each method names a service such
 * as User.search and a tag equal to its own name, adds parameters and hands the caller's callback
 * to execute; cancel drops requests by that tag. getBaseInfo is the one chained call: it stores
 * the fetched user in CommonAppConfig, then loads config, and only then reports back.
 */
package com.pelbelia.main.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.bean.ConfigBean;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.http.CommonHttpUtil;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpClient;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.utils.ToastUtil;

/**
 * 主模块接口
 */
public class MainHttpUtil {

    /**
     * 取消网络请求
     */
    public static void cancel(String tag) {
        // Tags match the second argument of each request below, for example search or getUserHome.
        HttpClient.getInstance().cancel(tag);
    }

    /**
     * 账号密码登录
     */
    public static void loginByPassword(String userLogin, String password, HttpCallback callback) {
        // Sends the credentials by POST under the tag loginByPassword, so
        // cancel("loginByPassword") stops it.
        HttpClient.getInstance().post("Login.userLogin", "loginByPassword")
                .params("user_login", userLogin)
                .params("user_pass", password)
                .execute(callback);
    }

    /**
     * 账号密码注册
     */
    public static void registerByPassword(String userLogin, String password, String nickname, String countryCode, HttpCallback callback) {
        // Registration sends the same user_login and user_pass pair as login, plus a nickname and
        // a country code.
        HttpClient.getInstance().post("Login.userReg", "registerByPassword")
                .params("user_login", userLogin)
                .params("user_pass", password)
                .params("user_nicename", nickname)
                .params("country_code", countryCode)
                .execute(callback);
    }

    /**
     * 获取用户信息，保存后再加载配置，完成后回调 {userBean}
     */
    public static void getBaseInfo(final CommonCallback<Object[]> commonCallback) {
        HttpClient.getInstance().get("User.getBaseInfo", "getBaseInfo")
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        // A non-zero code or empty info only shows msg, and commonCallback is then
                        // never called.
                        if (code == 0 && info.length > 0) {
                            JSONObject obj = JSON.parseObject(info[0]);
                            final UserBean bean = JSON.toJavaObject(obj, UserBean.class);
                            CommonAppConfig appConfig = CommonAppConfig.getInstance();
                            appConfig.setUserBean(bean);
                            // isstate and teenagerType are read with getIntValue, so a missing key
                            // counts as 0, and teenager mode is on only when the value is exactly
                            // 1.
                            appConfig.setIsState(obj.getIntValue("isstate"));
                            appConfig.setTeenagerType(obj.getIntValue("teenagerType") == 1);
                            // The config load waits until the user is stored, and the caller hears
                            // back only after config returns, with the user as the sole array
                            // element.
                            CommonHttpUtil.getConfig(new CommonCallback<ConfigBean>() {
                                @Override
                                public void callback(ConfigBean configBean) {
                                    // A null commonCallback is allowed; the data is still saved.
                                    if (commonCallback != null) {
                                        commonCallback.callback(new Object[]{bean});
                                    }
                                }
                            });
                        } else {
                            ToastUtil.show(msg);
                        }
                    }
                });
    }

    /**
     * 修改用户资料，只提交不为null的字段（sex为-1表示不修改）
     */
    public static void updateUserInfo(String avatar, String userNiceName, String avatarThumb, String signature,
                                      int sex, String birthday, String city, String province, String job,
                                      String height, String weight, String constellation, String hobby,
                                      String voice, String voiceLength, String photos, HttpCallback callback) {
        // Collects only the fields the caller supplies, serialized below as one JSON string in the
        // fields parameter. Example: signature "hi", sex -1 and every other argument null send
        // {"signature":"hi"}; an empty string is still sent because only null is skipped.
        JSONObject fields = new JSONObject();
        putField(fields, "avatar", avatar);
        putField(fields, "userNiceName", userNiceName);
        putField(fields, "avatarThumb", avatarThumb);
        putField(fields, "signature", signature);
        // -1 is the no-change value for sex; any other int, including 0, is sent.
        if (sex != -1) {
            fields.put("sex", sex);
        }
        putField(fields, "birthday", birthday);
        putField(fields, "city", city);
        putField(fields, "province", province);
        putField(fields, "job", job);
        putField(fields, "height", height);
        putField(fields, "weight", weight);
        putField(fields, "constellation", constellation);
        putField(fields, "hobby", hobby);
        putField(fields, "voice", voice);
        putField(fields, "voiceLength", voiceLength);
        putField(fields, "photos", photos);
        // All fields go in a single POST parameter rather than one parameter each.
        HttpClient.getInstance().post("User.updateFields", "updateUserInfo")
                .params("fields", fields.toJSONString())
                .execute(callback);
    }

    private static void putField(JSONObject fields, String key, String value) {
        if (value != null) {
            fields.put(key, value);
        }
    }

    /**
     * 首页 关注的主播
     */
    public static void getFollow(int p, HttpCallback callback) {
        // p is the page to fetch, passed through from the paging caller.
        HttpClient.getInstance().get("Home.getFollow", "getFollow")
                .params("p", p)
                .execute(callback);
    }

    /**
     * 首页 热门直播
     */
    public static void getHot(int p, HttpCallback callback) {
        HttpClient.getInstance().get("Home.getHot", "getHot")
                .params("p", p)
                .execute(callback);
    }

    /**
     * 首页 分类直播
     */
    public static void getClassLive(int classId, int p, HttpCallback callback) {
        // liveclassid selects the category and p its page.
        HttpClient.getInstance().get("Home.getClassLive", "getClassLive")
                .params("liveclassid", classId)
                .params("p", p)
                .execute(callback);
    }

    /**
     * 首页 轮播图
     */
    public static void getSlide(HttpCallback callback) {
        // Takes no parameters; the banner list comes back through the callback.
        HttpClient.getInstance().get("Home.getSlide", "getSlide")
                .execute(callback);
    }

    /**
     * 搜索用户
     */
    public static void search(String key, int p, HttpCallback callback) {
        // SearchActivity cancels the search tag on destroy.
        HttpClient.getInstance().get("User.search", "search")
                .params("key", key)
                .params("p", p)
                .execute(callback);
    }

    /**
     * 注销账号
     */
    public static void cancelAccount(HttpCallback callback) {
        HttpClient.getInstance().post("User.cancelAccount", "cancelAccount")
                .execute(callback);
    }

    /**
     * 用户主页信息
     */
    public static void getUserHome(String touid, HttpCallback callback) {
        // The tag getUserHome is shared by the user home screen and the avatar dialog, both of
        // which call this.
        HttpClient.getInstance().get("User.getUserHome", "getUserHome")
                .params("touid", touid)
                .execute(callback);
    }

    /**
     * 用户相册
     */
    public static void getAlbum(String touid, HttpCallback callback) {
        // Same touid parameter as getUserHome, under its own tag getAlbum.
        HttpClient.getInstance().get("User.getAlbum", "getAlbum")
                .params("touid", touid)
                .execute(callback);
    }

    /**
     * 观看直播前检查直播状态
     */
    public static void checkLive(String liveuid, HttpCallback callback) {
        // Sends liveuid as given, under the tag checkLive.
        HttpClient.getInstance().get("Live.checkLive", "checkLive")
                .params("liveuid", liveuid)
                .execute(callback);
    }
}
