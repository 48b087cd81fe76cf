/*
 * Plain fastjson model of the play-history answer: the outer object carries the status and the
 * list, and each entry is one viewed video, filled through the public setters and read through the
 * getters.
 */
package com.brameria.hnmedical.bean.record;

import java.util.List;

/**
 * 播放历史: answer of /portal/viewrecord/queryRecord.do (fastjson). videorecord holds the user's
 * viewing records; viewtime is "yyyy-MM-dd HH:mm:ss".
 */
public class PlayHistoryBean {

    /**
     * A plain int, so a missing key leaves it 0.
     */
    private int errCode;
    private String msg;
    /**
     * Null when the answer has no videorecord key; check before iterating.
     */
    private List<VideorecordEntity> videorecord;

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

    public List<VideorecordEntity> getVideorecord() {
        return videorecord;
    }

    public void setVideorecord(List<VideorecordEntity> videorecord) {
        this.videorecord = videorecord;
    }

    /**
     * Static so the parser can create entries without an outer PlayHistoryBean instance.
     */
    public static class VideorecordEntity {

        /**
         * Kept as text; parse it with the pattern from the class comment before sorting or
         * formatting.
         */
        private String viewtime;    // 观看时间
        private String videoid;     // 视频ID
        private String img;         // 视频图片路径
        /**
         * A String, so null and "" both occur; treat those and "0" as free before parsing a
         * number.
         */
        private String price;       // 价格, 空或0为免费
        /**
         * Only 1 means bought; 0, also the default for a missing key, means not bought.
         */
        private int hadbuy;         // 1 已购买
        private String channelname; // 视频名称

        public String getViewtime() {
            return viewtime;
        }

        public void setViewtime(String viewtime) {
            this.viewtime = viewtime;
        }

        public String getVideoid() {
            return videoid;
        }

        public void setVideoid(String videoid) {
            this.videoid = videoid;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public int getHadbuy() {
            return hadbuy;
        }

        public void setHadbuy(int hadbuy) {
            this.hadbuy = hadbuy;
        }

        public String getChannelname() {
            return channelname;
        }

        public void setChannelname(String channelname) {
            this.channelname = channelname;
        }
    }
}
