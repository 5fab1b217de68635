/*
 * Data holder for one video, filled by fastjson, for example from the page JSON that
 * VideoPlayActivity parses. Every field is a String except the int isprivate flag and the nested
 * UserBean, whose nickname the player displays.
 */
package com.pelbelia.video.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.pelbelia.common.bean.UserBean;

/**
 * 视频
 */
public class VideoBean {

    private String id;
    private String uid;
    private String title;
    private String thumb;
    private String href;
    /**
     * likeNum and coin are kept exactly as the server sends them, as strings, and are not parsed
     * into numbers here.
     */
    private String likeNum;
    private String coin;
    /**
     * 1 marks a private video, as isPrivate shows; 0, the default when the field is missing, and
     * any other value read as not private.
     */
    private int isprivate;
    private UserBean userBean;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public int getIsprivate() {
        return isprivate;
    }

    public void setIsprivate(int isprivate) {
        this.isprivate = isprivate;
    }

    public UserBean getUserBean() {
        return userBean;
    }

    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
    }

    /**
     * 是否私密视频
     */
    @JSONField(serialize = false)
    public boolean isPrivate() {
        // serialize = false keeps this derived getter out of JSON output, so only the raw
        // isprivate field is written.
        return isprivate == 1;
    }
}
