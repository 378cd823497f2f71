/*
 * One sub type in a two-level type tree, carrying its parent's id and name beside its own so a
 * list of sub types can be grouped or labelled by parent without a second lookup.
 */
package com.tortatro.yifengmerchant.model;

import java.io.Serializable;

/**
 * A sub type with its parent type's id and name.
 */
public class SubTypeInfo implements Serializable {
    private String id;
    private String name;
    private String parentId;
    private String parentName;
    /**
     * A primitive boolean, so it reads false until setHasPushTag sets it.
     */
    private boolean hasPushTag;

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

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setHasPushTag(boolean hasPushTag) {
        this.hasPushTag = hasPushTag;
    }
}
