// Stand-in for the Easemob IM SDK's com.easemob.chat.EMGroup (no registry serves the SDK).
// A chat group as the IM service knows it: id, name and owner.
package com.easemob.chat;

public class EMGroup {

    private final String groupId;
    private final String groupName;
    private final String owner;

    public EMGroup(String groupId, String groupName, String owner) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.owner = owner;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getOwner() {
        return owner;
    }
}
