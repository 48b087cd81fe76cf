/*
 * Holds one chat group's state for display and hands it between screens through Java
 * serialization. Because of that, every field type, including the nested member list and its
 * elements, must stay Serializable. The nested member class implements Serializable for the same
 * reason. Adding a field whose type is not serializable would make passing the object fail at run
 * time. toString dumps every field, members included, for logging.
 */
package com.brameria.hnmedical.bean.contact;

import java.io.Serializable;
import java.util.List;

/**
 * A chat group as the group screens show it: members, name, member count, mute state, notice and
 * the server's relative QR image path. Passed between screens as the "bean" extra.
 */
public class GroupsDetailsBean implements Serializable {

    /**
     * Fixed at 1 so a serialized instance still reads back after compatible edits; change it only
     * when old streams should be rejected.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null until set, and toString then prints null. The list implementation passed in must itself
     * be serializable, as ArrayList is.
     */
    private List<GroupPeopleBean> peopleBeen;
    private String groupId;
    private String groupName;
    /**
     * Kept apart from the member list, so it need not equal peopleBeen.size(); the list can also
     * hold the add and delete tiles.
     */
    private int groupCount;
    /**
     * False by default, meaning messages are not blocked, when never set.
     */
    private boolean msgBlocked;
    private String groupNotice;
    /**
     * Relative path; prefix the server address before loading the QR image.
     */
    private String groupImage;

    public List<GroupPeopleBean> getPeopleBeen() {
        return peopleBeen;
    }

    public void setPeopleBeen(List<GroupPeopleBean> peopleBeen) {
        this.peopleBeen = peopleBeen;
    }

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

    public int getGroupCount() {
        return groupCount;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }

    public boolean isMsgBlocked() {
        return msgBlocked;
    }

    public void setMsgBlocked(boolean msgBlocked) {
        this.msgBlocked = msgBlocked;
    }

    public String getGroupNotice() {
        return groupNotice;
    }

    public void setGroupNotice(String groupNotice) {
        this.groupNotice = groupNotice;
    }

    public String getGroupImage() {
        return groupImage;
    }

    public void setGroupImage(String groupImage) {
        this.groupImage = groupImage;
    }

    @Override
    public String toString() {
        // Prints every outer field and then the member list through each member's own toString,
        // which shows only id and nickname.
        return "GroupsDetailsBean{groupId='" + groupId + "', groupName='" + groupName
                + "', groupCount=" + groupCount + ", msgBlocked=" + msgBlocked
                + ", groupNotice='" + groupNotice + "', groupImage='" + groupImage
                + "', peopleBeen=" + peopleBeen + "}";
    }

    /**
     * One member tile. userId is the chat user name (mobile); userName is what a tile shows
     * before the profile arrives; imageUrl is the server's relative avatar path; imageRes is the
     * local drawable shown while imageUrl is empty (also the add/delete tiles).
     */
    public static class GroupPeopleBean implements Serializable {

        /**
         * Same fixed version as the outer class, for the same reason.
         */
        private static final long serialVersionUID = 1L;

        private String userId;
        private String userName;
        /**
         * Separate from userName; toString prints this one, not userName.
         */
        private String nickname;
        private String imageUrl;
        /**
         * A drawable resource id; 0 when unset, and 0 is never a valid resource id.
         */
        private int imageRes;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public int getImageRes() {
            return imageRes;
        }

        public void setImageRes(int imageRes) {
            this.imageRes = imageRes;
        }

        @Override
        public String toString() {
            // Leaves out userName, imageUrl and imageRes, so logs show only identity and nickname.
            return "GroupPeopleBean{userId='" + userId + "', nickname='" + nickname + "'}";
        }
    }
}
