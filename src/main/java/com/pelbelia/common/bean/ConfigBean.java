/*
 * Server configuration parsed from JSON by CommonHttpUtil.getConfig and kept in CommonAppConfig:
 * the coin display name, the live class list and the anchor level table.
 */
package com.pelbelia.common.bean;

import java.util.List;

public class ConfigBean {

    private String coinName;
    private List<LiveClassBean> liveClass;
    /**
     * Searched by CommonAppConfig.getAnchorLevel, which tolerates both a null list and null
     * entries.
     */
    private List<LevelBean> levelAnchor;

    public ConfigBean() {
    }

    public String getCoinName() {
        return coinName;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public List<LiveClassBean> getLiveClass() {
        return liveClass;
    }

    public void setLiveClass(List<LiveClassBean> liveClass) {
        this.liveClass = liveClass;
    }

    public List<LevelBean> getLevelAnchor() {
        return levelAnchor;
    }

    public void setLevelAnchor(List<LevelBean> levelAnchor) {
        this.levelAnchor = levelAnchor;
    }
}
