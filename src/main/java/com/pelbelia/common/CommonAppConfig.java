/*
 * Holds the signed-in user's session and the server configuration in one lazily created,
 * process-wide instance. The uid, token and user profile are read from SpUtil storage the first
 * time they are asked for, then kept in fields. setLoginInfo and setUserBean write the fields and,
 * when asked, storage as well; clearLoginInfo wipes both. The config, state and teenager values
 * live only in memory, so they must be set again after each process start. getHost is static and
 * finds the server base address without the instance.
 */
package com.pelbelia.common;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.bean.ConfigBean;
import com.pelbelia.common.bean.LevelBean;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.utils.SpUtil;

import java.util.List;

public class CommonAppConfig {

    /**
     * 服务器地址的默认值，可用系统属性 pelbelia.host 覆盖
     */
    public static final String DEFAULT_HOST = "http://127.0.0.1:8080";

    private static final String KEY_UID = "uid";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_INFO = "userInfo";

    /**
     * Created on the first getInstance call; the inner null check under the lock stops a thread
     * that passed the outer check from building a second instance.
     */
    private static CommonAppConfig sInstance;

    private String mUid;
    private String mToken;
    private UserBean mUserBean;
    private ConfigBean mConfig;
    private int mIsState;
    private boolean mTeenagerType;

    private CommonAppConfig() {
    }

    public static CommonAppConfig getInstance() {
        if (sInstance == null) {
            synchronized (CommonAppConfig.class) {
                if (sInstance == null) {
                    sInstance = new CommonAppConfig();
                }
            }
        }
        return sInstance;
    }

    /**
     * 服务器地址：系统属性 pelbelia.host，没有时用字符串资源 host，再没有时用 DEFAULT_HOST
     */
    public static String getHost() {
        String host = System.getProperty("pelbelia.host");
        if (!TextUtils.isEmpty(host)) {
            return host;
        }
        // The string resource can only be reached after CommonAppContext.onCreate has stored the
        // application; before that the fixed default is returned.
        if (CommonAppContext.sInstance != null) {
            return CommonAppContext.sInstance.getString(R.string.host);
        }
        return DEFAULT_HOST;
    }

    public String getUid() {
        // A null field means not yet loaded. Once the field is non-null, storage is not read
        // again, so later direct edits to storage are not seen here.
        if (mUid == null) {
            mUid = SpUtil.getInstance().getStringValue(KEY_UID);
        }
        return mUid;
    }

    public String getToken() {
        if (mToken == null) {
            mToken = SpUtil.getInstance().getStringValue(KEY_TOKEN);
        }
        return mToken;
    }

    public void setLoginInfo(String uid, String token, boolean save) {
        mUid = uid;
        mToken = token;
        // With save false the login lasts only for this process, because getUid and getToken fall
        // back to storage only when their fields are null.
        if (save) {
            SpUtil.getInstance().setStringValue(KEY_UID, uid);
            SpUtil.getInstance().setStringValue(KEY_TOKEN, token);
        }
    }

    public void clearLoginInfo() {
        mUid = null;
        mToken = null;
        mUserBean = null;
        mIsState = 0;
        mTeenagerType = false;
        // Removes all three persisted keys together, so a later getUid, getToken or getUserBean
        // cannot reload the old session from storage.
        SpUtil.getInstance().removeValue(KEY_UID, KEY_TOKEN, KEY_USER_INFO);
    }

    public UserBean getUserBean() {
        if (mUserBean == null) {
            String json = SpUtil.getInstance().getStringValue(KEY_USER_INFO);
            if (!TextUtils.isEmpty(json)) {
                mUserBean = JSON.parseObject(json, UserBean.class);
            }
        }
        return mUserBean;
    }

    public void setUserBean(UserBean bean) {
        mUserBean = bean;
        // A null bean clears the field but leaves the stored JSON, so the next getUserBean loads
        // the previous profile from storage again.
        if (bean != null) {
            SpUtil.getInstance().setStringValue(KEY_USER_INFO, JSON.toJSONString(bean));
        }
    }

    public ConfigBean getConfig() {
        return mConfig;
    }

    public void setConfig(ConfigBean config) {
        mConfig = config;
    }

    public String getCoinName() {
        if (mConfig != null && !TextUtils.isEmpty(mConfig.getCoinName())) {
            return mConfig.getCoinName();
        }
        // Falls back to a fixed built-in name when no config has arrived or its coinName is empty.
        return "钻石";
    }

    public LevelBean getAnchorLevel(int levelAnchor) {
        if (mConfig != null) {
            List<LevelBean> list = mConfig.getLevelAnchor();
            if (list != null) {
                // Linear scan that returns the first entry whose level matches. The result is null
                // when the config, the list or a match is missing; for example, asking for level 3
                // with entries 1 and 2 gives null.
                for (LevelBean bean : list) {
                    if (bean != null && bean.getLevel() == levelAnchor) {
                        return bean;
                    }
                }
            }
        }
        return null;
    }

    public int getIsState() {
        return mIsState;
    }

    public void setIsState(int isState) {
        mIsState = isState;
    }

    public boolean isTeenagerType() {
        return mTeenagerType;
    }

    public void setTeenagerType(boolean teenagerType) {
        mTeenagerType = teenagerType;
    }
}
