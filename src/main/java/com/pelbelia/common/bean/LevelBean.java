/*
 * One row of the anchor level table: a level number and its thumb value, matched by level in
 * CommonAppConfig.getAnchorLevel.
 */
package com.pelbelia.common.bean;

public class LevelBean {

    private int level;
    private String thumb;

    public LevelBean() {
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
