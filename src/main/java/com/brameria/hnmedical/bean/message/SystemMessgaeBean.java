/*
 * Holds one system message that serves both as an event and as a stored row. JSONField names the
 * _id key on both accessors, so the row id maps to "_id" when reading and when writing.
 */
package com.brameria.hnmedical.bean.message;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A system message (news or video notice), posted as an event when it arrives and kept as JSON in
 * the local message table. opt 1 opens the news item, 2 the video, whose id is id; time is epoch
 * milliseconds. _id is the table row, filled when read back.
 */
public class SystemMessgaeBean {
    private int _id;
    /**
     * 0 when unset, which matches neither action; 1 opens the news item, 2 the video.
     */
    private int opt;
    /**
     * The target item's id as text, separate from the table row id _id.
     */
    private String id;
    /**
     * Epoch milliseconds as text; parse to a long before formatting or sorting.
     */
    private String time;
    private String title;
    private String message;

    /**
     * Named explicitly so the JSON key is "_id" rather than a name derived from the accessor.
     */
    @JSONField(name = "_id")
    public int get_id() {
        return _id;
    }

    @JSONField(name = "_id")
    public void set_id(int _id) {
        this._id = _id;
    }

    public int getOpt() {
        return opt;
    }

    public void setOpt(int opt) {
        this.opt = opt;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
