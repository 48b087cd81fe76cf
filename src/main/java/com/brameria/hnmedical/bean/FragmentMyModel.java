/*
 * A plain get/set holder with no logic; both parts are strings, so a number such as a balance must
 * be formatted before it is set.
 */
package com.brameria.hnmedical.bean;

/**
 * One row of the 我的 tab list: the row title and the value shown at its right (e.g. the balance).
 */
public class FragmentMyModel {

    private String type;
    private String content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
