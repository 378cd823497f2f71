// Stand-in for the Easemob IM SDK's com.easemob.chat.EMGroupManager (no registry serves the SDK).
// Groups live in memory in one store, which plays both the service's copy and the local copy:
// createOrUpdateLocalGroup puts a group there (a test does so to make a group exist), getGroup
// reads it, getGroupFromServer reads it and fails for a group the service does not know.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.Hashtable;
import java.util.Map;

public class EMGroupManager {

    private static final EMGroupManager instance = new EMGroupManager();

    private final Map<String, EMGroup> groups = new Hashtable<String, EMGroup>();

    public static EMGroupManager getInstance() {
        return instance;
    }

    public EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    /**
     * Reads the same in-memory map with no network call, unlike the SDK, which fetches the group
     * from the server.
     */
    public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
        EMGroup group = groups.get(groupId);
        if (group == null) {
            throw new EaseMobException("group not found: " + groupId);
        }
        return group;
    }

    public void createOrUpdateLocalGroup(EMGroup group) {
        groups.put(group.getGroupId(), group);
    }
}
