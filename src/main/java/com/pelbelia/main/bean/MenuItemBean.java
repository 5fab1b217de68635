/*
 * Holds one menu entry for the me page: an icon resource, a title and a type string.
 */
package com.pelbelia.main.bean;

/**
 * "我的"页面菜单项
 */
public class MenuItemBean {

    /**
     * Has no setter, so the three-argument constructor fixes it, and it stays 0 after the empty
     * one.
     */
    private int iconRes;
    private String title;
    private String type;

    public MenuItemBean() {
    }

    public MenuItemBean(int iconRes, String title, String type) {
        this.iconRes = iconRes;
        this.title = title;
        this.type = type;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
