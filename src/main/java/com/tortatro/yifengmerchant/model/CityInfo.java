/*
 * Plain holder for one selectable city. The id, code and name are set from outside, and the
 * boolean status changes only through setCity_status.
 */
package com.tortatro.yifengmerchant.model;

import java.io.Serializable;

/**
 * A city to choose; city_status is the selection state kept on the client.
 */
public class CityInfo implements Serializable {
    /**
     * cityId can be set but has no getter here; only the code and name can be read back.
     */
    private String cityId;
    private String cityCode;
    private String cityName;
    /**
     * Defaults to false, so a newly built city reads as not selected until it is set.
     */
    private boolean city_status;

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public boolean isCity_status() {
        return city_status;
    }

    public void setCity_status(boolean city_status) {
        this.city_status = city_status;
    }
}
