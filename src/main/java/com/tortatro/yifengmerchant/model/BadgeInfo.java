/*
 * Serializable pair of badge counters, a notice count and a pending order count, both carried as
 * strings.
 */
package com.tortatro.yifengmerchant.model;

import java.io.Serializable;

public class BadgeInfo implements Serializable{

    private static final long serialVersionUID = 1L;

    /**
     * Counts stay Strings, so a null or non-numeric value reaches any caller that parses them.
     */
    private String notice_num;	    //通知数
    private String req_num;		    //待处理的订单数

    public String getNotice_num() {
        return notice_num;
    }

    public void setNotice_num(String notice_num) {
        this.notice_num = notice_num;
    }

    public String getReq_num() {
        return req_num;
    }

    public void setReq_num(String req_num) {
        this.req_num = req_num;
    }
}
