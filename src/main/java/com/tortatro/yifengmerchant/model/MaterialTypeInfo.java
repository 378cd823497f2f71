/*
 * Plain holder for one main material type. id and name can be read back, while code, desc and the
 * text flag active are set-only, so this class never reports whether a type is active.
 */
package com.tortatro.yifengmerchant.model;

import java.io.Serializable;

/**
 * A main material type. active is "1" or "0".
 */
public class MaterialTypeInfo implements Serializable {
    private String id;
    private String name;
    private String code;
    private String desc;
    private String active;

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

    public void setCode(String code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setActive(String active) {
        this.active = active;
    }
}
