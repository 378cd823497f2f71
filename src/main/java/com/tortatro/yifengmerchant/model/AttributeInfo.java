/*
 * Plain holder for one tag option. selected is a String, not a boolean, so tests must compare
 * text, and any value other than the two flags is stored as given.
 */
package com.tortatro.yifengmerchant.model;

import java.io.Serializable;

/**
 * One option of a tag group. selected is "1" when chosen, else "0".
 */
public class AttributeInfo implements Serializable {
    private String id;
    private String name;
    private String selected;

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

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }
}
