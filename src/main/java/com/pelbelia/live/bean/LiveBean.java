/*
 * A plain data holder for one live room with getters and setters and no logic. It stores the
 * anchor's uid, nickname and avatar, a thumb image, the title, an int isAttention and a typeVal
 * string. The no-argument constructor lets it be created empty and then filled through setters, as
 * JSON binding libraries do.
 */
package com.pelbelia.live.bean;

/**
 * 直播间
 */
public class LiveBean {

    private String uid;
    private String userNiceName;
    private String avatar;
    private String thumb;
    private String title;
    /**
     * Stored as an int, not a boolean; no range is checked here.
     */
    private int isAttention;
    private String typeVal;

    /**
     * An explicit empty constructor keeps the class creatable with no arguments.
     */
    public LiveBean() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserNiceName() {
        return userNiceName;
    }

    public void setUserNiceName(String userNiceName) {
        this.userNiceName = userNiceName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(int isAttention) {
        this.isAttention = isAttention;
    }

    public String getTypeVal() {
        return typeVal;
    }

    public void setTypeVal(String typeVal) {
        this.typeVal = typeVal;
    }
}
