// Stand-in for the app's payment presenter (Alipay / WeChat Pay SDKs are not part of this build).
// It only keeps the settings it is given. It never starts a payment and never reports one:
// checkPayResult() reports nothing paid, so no purchase is ever granted through it.
package com.pelbelia.common.pay;

import android.app.Activity;

public class PayPresenter {

    private Activity mActivity;
    private String mServiceNameAli;
    private String mServiceNameWx;
    private String mAliCallbackUrl;
    private PayCallback mPayCallback;
    private long mBalanceValue;
    private String mAliPartner;
    private String mAliSellerId;
    private String mAliPrivateKey;
    private String mWxAppID;

    public PayPresenter(Activity activity) {
        mActivity = activity;
    }

    public void setServiceNameAli(String serviceNameAli) {
        mServiceNameAli = serviceNameAli;
    }

    public void setServiceNameWx(String serviceNameWx) {
        mServiceNameWx = serviceNameWx;
    }

    public void setAliCallbackUrl(String aliCallbackUrl) {
        mAliCallbackUrl = aliCallbackUrl;
    }

    public void setPayCallback(PayCallback payCallback) {
        mPayCallback = payCallback;
    }

    public void setBalanceValue(long balanceValue) {
        mBalanceValue = balanceValue;
    }

    public void setAliPartner(String aliPartner) {
        mAliPartner = aliPartner;
    }

    public void setAliSellerId(String aliSellerId) {
        mAliSellerId = aliSellerId;
    }

    public void setAliPrivateKey(String aliPrivateKey) {
        mAliPrivateKey = aliPrivateKey;
    }

    public void setWxAppID(String wxAppID) {
        mWxAppID = wxAppID;
    }

    /**
     * 查询支付结果：没有支付渠道，不会有已支付的结果，什么也不回调
     */
    public void checkPayResult() {
    }

    public void release() {
        mPayCallback = null;
        mActivity = null;
    }
}
