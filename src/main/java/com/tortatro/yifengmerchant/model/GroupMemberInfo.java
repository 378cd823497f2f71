/*
 * Plain holder for one chat-group member: identity, display data, role and moderation flags as
 * text, plus a checked flag. Name, logo, role and easeId can be read back, while blocked, muted
 * and memberType are only set here.
 */
package com.tortatro.yifengmerchant.model;

import java.io.Serializable;

/**
 * A member of a chat group. easeId is the member's IM id; memberType is "merchant" or "user".
 */
public class GroupMemberInfo implements Serializable {
    private String id;
    private String name;
    private String logo;
    private String role;
    /**
     * blocked and muted are text flags, not booleans, and are stored exactly as given.
     */
    private String blocked;
    private String muted;
    private String easeId;
    private String memberType;
    /**
     * A plain boolean that starts false; this class declares a getter for it but no setter.
     */
    private boolean checked;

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

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setBlocked(String blocked) {
        this.blocked = blocked;
    }

    public void setMuted(String muted) {
        this.muted = muted;
    }

    public String getEaseId() {
        return easeId;
    }

    public void setEaseId(String easeId) {
        this.easeId = easeId;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public boolean isChecked() {
        return checked;
    }
}
