/*
 * Holds one home banner's image address and link as mutable fields, created empty and filled
 * through setters.
 */
package com.pelbelia.main.bean;

/**
 * 首页轮播图
 */
public class BannerBean {

    private String imageUrl;
    private String link;

    public BannerBean() {
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
