/*
 * A plain pair of group id and name with getters and setters; no equality is defined, so two beans
 * with the same id are still different objects.
 */
package com.brameria.hnmedical.bean.contact;

/**
 * One row of "my groups": a chat group the user has joined, by its chat SDK id and name.
 */
public class GroupsBean {

    private String groupId;
    private String groupName;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
