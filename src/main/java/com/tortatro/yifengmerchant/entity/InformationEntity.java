/*
 * Holds a message-count reply as three strings, status and two counts, each set and read through
 * its own plain setter and getter; the counts stay text, so callers must parse them before doing
 * any arithmetic.
 */
package com.tortatro.yifengmerchant.entity;

/**
 * Desc:消息数据解析
 */

public class InformationEntity {

    /**
     * status :
     * newReqCnt :
     * newNotifCnt :
     */

    private String status;
    private String newReqCnt;
    private String newNotifCnt;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setNewReqCnt(String newReqCnt) {
        this.newReqCnt = newReqCnt;
    }

    public void setNewNotifCnt(String newNotifCnt) {
        this.newNotifCnt = newNotifCnt;
    }

    public String getStatus() {
        return status;
    }

    public String getNewReqCnt() {
        return newReqCnt;
    }

    public String getNewNotifCnt() {
        return newNotifCnt;
    }
}
