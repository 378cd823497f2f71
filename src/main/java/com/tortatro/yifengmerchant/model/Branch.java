/*
 * Plain holder for one branch's city and street address, both stored as given with no checks; null
 * from a getter means the field was never set.
 */
package com.tortatro.yifengmerchant.model;

import java.io.Serializable;

/**
 * A branch office: its city and street address.
 */
public class Branch implements Serializable {
    private String city;
    private String address;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
