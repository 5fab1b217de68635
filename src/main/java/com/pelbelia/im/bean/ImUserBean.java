/*
 * A data holder whose three extra fields are set by ImMessageUtil.getLastMsgInfoList from the
 * cached conversation JSON. Users without a cached conversation keep the defaults of null, 0 and
 * 0.
 */
package com.pelbelia.im.bean;

import com.pelbelia.common.bean.UserBean;

/**
 * 会话列表里的用户：用户信息 + 最后一条消息、时间(毫秒)、未读数
 */
public class ImUserBean extends UserBean {

    private String lastMessage;
    private long lastTimeStamp;
    private int unReadCount;

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public long getLastTimeStamp() {
        return lastTimeStamp;
    }

    public void setLastTimeStamp(long lastTimeStamp) {
        this.lastTimeStamp = lastTimeStamp;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }
}
