/*
 * Plain holder for one shop address with its mall link and district. Each field is written through
 * its own setter, and the district code and name can be set but not read back through this class.
 */
package com.tortatro.yifengmerchant.model;

import java.io.Serializable;

/**
 * A merchant's shop address; mallId and mallName name the mall it is in, if any.
 */
public class AddressInfo implements Serializable {
    /**
     * No serialVersionUID is declared, so the runtime derives one from the class shape; adding or
     * removing a field makes copies serialized earlier fail to load.
     */
    private String id;
    private String address;
    private String mallId;
    private String mallName;
    private String districtCode;
    private String districtName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMallId() {
        return mallId;
    }

    public void setMallId(String mallId) {
        this.mallId = mallId;
    }

    public String getMallName() {
        return mallName;
    }

    public void setMallName(String mallName) {
        this.mallName = mallName;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }
}
