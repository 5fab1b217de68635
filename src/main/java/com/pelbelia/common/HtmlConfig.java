/*
 * Builds the web page addresses opened in the app from the server host plus a fixed path.
 */
package com.pelbelia.common;

public class HtmlConfig {

    /**
     * Computed once when this class loads, so a later host change is not reflected in these
     * constants.
     */
    private static final String PAGE = CommonAppConfig.getHost() + "/appapi/page/";

    //隐私政策
    public static final String PRIVACY = PAGE + "privacy";
    //服务协议
    public static final String SERVICE = PAGE + "service";
    //邀请奖励
    public static final String INVITE_REWARD = PAGE + "invite";
    //开通会员支付
    public static final String ALI_PAY_VIP_URL = PAGE + "vip_pay";
    //充值支付
    public static final String ALI_PAY_COIN_URL = PAGE + "coin_pay";
}
