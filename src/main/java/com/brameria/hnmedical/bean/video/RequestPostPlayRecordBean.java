/*
 * Write-only request body recording that a user played a video; both ids are Strings set through
 * setters.
 */
package com.brameria.hnmedical.bean.video;

/**
 * 提交播放记录 Bean: info of /app/viewrecord/record.do when only the user and the video are known.
 */
public class RequestPostPlayRecordBean {

    private String userid; // 当前用户ID
    private String videoid; // 视频ID

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }
}
