/*
 * User profile record that CommonAppConfig saves as JSON and parses back with fastjson, so its
 * getter and setter names define the keys in that stored text. Renaming a property changes its
 * key, and profiles saved earlier would then leave that property unfilled. Counts and flags are
 * ints and become 0 when absent from the JSON; booleans become false. Prices and coin stay strings
 * exactly as received.
 */
package com.pelbelia.common.bean;

public class UserBean {

    private String id;
    private String userNiceName;
    private String avatar;
    private String avatarThumb;
    private String signature;
    private int sex;
    private String city;
    private int fans;
    private int follows;
    private int isvideo;
    private int isvoice;
    /**
     * Prices are strings, so callers must parse them before doing arithmetic.
     */
    private String videoPrice;
    private String voicePrice;
    /**
     * Level number that CommonAppConfig.getAnchorLevel matches against the config's level table to
     * find the LevelBean for this user.
     */
    private int levelAnchor;
    private int isvip;
    private int onLineStatus;
    private int attent;
    private int attent2;
    private boolean following;
    private boolean blacking;
    private int auth;
    /**
     * Kept as a string like CoinBean's coin, so it is shown as received and not computed on.
     */
    private String coin;

    public UserBean() {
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

    public String getAvatarThumb() {
        return avatarThumb;
    }

    public void setAvatarThumb(String avatarThumb) {
        this.avatarThumb = avatarThumb;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public int getFollows() {
        return follows;
    }

    public void setFollows(int follows) {
        this.follows = follows;
    }

    public int getIsvideo() {
        return isvideo;
    }

    public void setIsvideo(int isvideo) {
        this.isvideo = isvideo;
    }

    public int getIsvoice() {
        return isvoice;
    }

    public void setIsvoice(int isvoice) {
        this.isvoice = isvoice;
    }

    public String getVideoPrice() {
        return videoPrice;
    }

    public void setVideoPrice(String videoPrice) {
        this.videoPrice = videoPrice;
    }

    public String getVoicePrice() {
        return voicePrice;
    }

    public void setVoicePrice(String voicePrice) {
        this.voicePrice = voicePrice;
    }

    public int getLevelAnchor() {
        return levelAnchor;
    }

    public void setLevelAnchor(int levelAnchor) {
        this.levelAnchor = levelAnchor;
    }

    public int getIsvip() {
        return isvip;
    }

    public void setIsvip(int isvip) {
        this.isvip = isvip;
    }

    public int getOnLineStatus() {
        return onLineStatus;
    }

    public void setOnLineStatus(int onLineStatus) {
        this.onLineStatus = onLineStatus;
    }

    public int getAttent() {
        return attent;
    }

    public void setAttent(int attent) {
        this.attent = attent;
    }

    public int getAttent2() {
        return attent2;
    }

    public void setAttent2(int attent2) {
        this.attent2 = attent2;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public boolean isBlacking() {
        return blacking;
    }

    public void setBlacking(boolean blacking) {
        this.blacking = blacking;
    }

    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }
}
