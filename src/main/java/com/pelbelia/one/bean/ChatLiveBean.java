/*
 * Plain data holder for one entry, with a public no-argument constructor and bean-style getters
 * and setters so that reflection-based JSON mappers can fill it.
 */
package com.pelbelia.one.bean;

/**
 * 关注列表里的主播
 */
public class ChatLiveBean {

    private String id;
    private String userNiceName;
    private String avatar;
    private String thumb;
    /**
     * An int, unlike the two boolean flags below, so its values are not limited to two states.
     */
    private int openDisturb;
    private boolean openVideo;
    private boolean openVoice;
    /**
     * Prices are kept as text and returned exactly as set; no numeric parsing happens here.
     */
    private String priceVideo;
    private String priceVoice;

    public ChatLiveBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public int getOpenDisturb() {
        return openDisturb;
    }

    public void setOpenDisturb(int openDisturb) {
        this.openDisturb = openDisturb;
    }

    public boolean isOpenVideo() {
        return openVideo;
    }

    public void setOpenVideo(boolean openVideo) {
        this.openVideo = openVideo;
    }

    public boolean isOpenVoice() {
        return openVoice;
    }

    public void setOpenVoice(boolean openVoice) {
        this.openVoice = openVoice;
    }

    public String getPriceVideo() {
        return priceVideo;
    }

    public void setPriceVideo(String priceVideo) {
        this.priceVideo = priceVideo;
    }

    public String getPriceVoice() {
        return priceVoice;
    }

    public void setPriceVoice(String priceVoice) {
        this.priceVoice = priceVoice;
    }
}
