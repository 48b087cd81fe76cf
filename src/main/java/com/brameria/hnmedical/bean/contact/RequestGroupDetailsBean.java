/*
 * Sends both the group's id and its name; unset fields stay null and nothing here fills them in.
 */
package com.brameria.hnmedical.bean.contact;

/**
 * Request body of getGroupData.do: the chat group's id and name.
 */
public class RequestGroupDetailsBean {

    private String groupid;
    private String groupname;

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }
}
