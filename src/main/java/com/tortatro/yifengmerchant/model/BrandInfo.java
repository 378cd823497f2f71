/*
 * Plain holder for one brand: its id, display name and logo, each kept as a String exactly as set,
 * with null meaning not set.
 */
package com.tortatro.yifengmerchant.model;

import java.io.Serializable;

public class BrandInfo implements Serializable {
    private String id;
    private String name;
    private String logo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
