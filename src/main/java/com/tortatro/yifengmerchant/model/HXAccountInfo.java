/*
 * Serializable credential pair, an account id and its password for the messaging account, set and
 * read through plain accessors.
 */
package com.tortatro.yifengmerchant.model;

import java.io.Serializable;

public class HXAccountInfo implements Serializable{

    private static final long serialVersionUID = 1L;

    private String easeAccountId;       //环信用户id
    /**
     * Stored exactly as given; neither the setter nor the getter transforms it.
     */
    private String easePassword;        //环信用户密码

    public void setEaseAccountId(String easeAccountId) {
        this.easeAccountId = easeAccountId;
    }

    public void setEasePassword(String easePassword) {
        this.easePassword = easePassword;
    }

    public String getEaseAccountId() {
        return easeAccountId;
    }

    public String getEasePassword() {
        return easePassword;
    }
}
