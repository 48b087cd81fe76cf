/*
 * A plain holder with getters and setters and no checks, so a state outside 0 to 2 or a null
 * content passes through unchanged.
 */
package com.brameria.hnmedical.bean;

/**
 * One row of the profile screen: title, value, and the row kind (state): 0 the avatar row, whose
 * content is the image (a path relative to the server, or a local file just cropped); 1 the name row;
 * 2 a plain text row.
 */
public class BasicsDocumentModel {

    private String type;
    private String content;
    /**
     * state picks how the row renders; for state 0, content is an image location rather than
     * display text.
     */
    private int state;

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

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
