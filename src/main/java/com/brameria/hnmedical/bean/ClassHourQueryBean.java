/*
 * A fastjson target: the library fills the fields through the public setters, matching each JSON
 * key to a setter name, and the screen reads the total and the page of records back through the
 * getters. The nested record class is filled the same way.
 */
package com.brameria.hnmedical.bean;

import java.util.List;

/**
 * 学时查询: answer of /app/viewrecord/queryByUser.do (fastjson). totleTime is the user's total
 * viewing time in seconds over the whole queried range; videorecord is the requested page of the
 * viewing records in that range.
 */
public class ClassHourQueryBean {

    /**
     * Status code of the answer; msg carries its text.
     */
    private int errCode;
    private String msg;
    /**
     * Spelled as the JSON key; renaming the setter would stop the value from being filled. A value
     * of 3725 seconds is 1 h 2 min 5 s.
     */
    private int totleTime;
    /**
     * Holds only the requested page, so its durations need not add up to totleTime.
     */
    private List<VideorecordBean> videorecord;

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getTotleTime() {
        return totleTime;
    }

    public void setTotleTime(int totleTime) {
        this.totleTime = totleTime;
    }

    public List<VideorecordBean> getVideorecord() {
        return videorecord;
    }

    public void setVideorecord(List<VideorecordBean> videorecord) {
        this.videorecord = videorecord;
    }

    /**
     * One viewing record: the same keys as the record of /app/viewrecord/record.do.
     */
    public static class VideorecordBean {

        private int id;             // 观看记录ID
        private String videoid;     // 视频ID
        private String videoname;   // 视频名称
        private String viewtime;    // 观看时间 yyyy-MM-dd HH:mm:ss
        /**
         * Seconds, like totleTime: 90 means a minute and a half.
         */
        private int duration;       // 观看时长, 秒

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getVideoid() {
            return videoid;
        }

        public void setVideoid(String videoid) {
            this.videoid = videoid;
        }

        public String getVideoname() {
            return videoname;
        }

        public void setVideoname(String videoname) {
            this.videoname = videoname;
        }

        public String getViewtime() {
            return viewtime;
        }

        public void setViewtime(String viewtime) {
            this.viewtime = viewtime;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }
    }
}
