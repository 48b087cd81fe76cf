package com.brameria.hnmedical.bean.contact;

/**
 * Request body of getGroupData.do: the chat group's id and name.
 */
public class RequestGroupDetailsBean {

    private String groupid;
    private String groupname;

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }
}
