/*
 * Plain holder for a reply's status string, stored by the setter and returned unchanged by the
 * getter.
 */
package com.tortatro.yifengmerchant.entity;

/**
 * Reply that carries only a status; "0" means success.
 */
public class StatusValueEntity {

    private String status;

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
