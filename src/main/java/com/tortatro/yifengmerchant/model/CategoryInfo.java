/*
 * Plain holder for one level-3 category entry: its name, its id and two text flags. The flags are
 * Strings, so a missing flag is null rather than false, and code reading them must handle null as
 * well as the two flag values.
 */
package com.tortatro.yifengmerchant.model;

import java.io.Serializable;

/**
 * A level-3 material category in a filter list. active and preset are "1" or "0".
 */
public class CategoryInfo implements Serializable {
    private String l3Type;
    private String l3TypeId;
    private String active;
    private String preset;

    public String getL3Type() {
        return l3Type;
    }

    public void setL3Type(String l3Type) {
        this.l3Type = l3Type;
    }

    public String getL3TypeId() {
        return l3TypeId;
    }

    public void setL3TypeId(String l3TypeId) {
        this.l3TypeId = l3TypeId;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getPreset() {
        return preset;
    }

    public void setPreset(String preset) {
        this.preset = preset;
    }
}
