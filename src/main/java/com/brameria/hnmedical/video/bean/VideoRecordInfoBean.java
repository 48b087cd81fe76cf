/*
 * Wraps a viewing-record response: errCode and msg carry the outcome, and record holds the entry
 * as a nested RecordEntity of video, channel, department, hospital and viewing-time fields. All
 * fields are private with plain getters and setters that do no checking. record stays null until
 * set, so callers should handle a null record.
 */
package com.brameria.hnmedical.video.bean;

public class VideoRecordInfoBean {

    private RecordEntity record;
    /**
     * errCode defaults to 0 when it is never set.
     */
    private int errCode;
    private String msg;

    public void setRecord(RecordEntity record) {
        this.record = record;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public RecordEntity getRecord() {
        return record;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Declared as a static nested class, so it can be created without an outer VideoRecordInfoBean
     * instance.
     */
    public static class RecordEntity {

        /**
         * action, duration and endtime are typed Object, so they accept any value; callers must
         * check the runtime type before casting, since a wrong cast throws ClassCastException.
         */
        private Object action;
        private String cid;
        private String cname;
        /**
         * The int ids deptid, hospitalid, id and userid read as 0 when unset, while videoid and
         * cid are strings that read as null.
         */
        private int deptid;
        private Object duration;
        private Object endtime;
        private int hospitalid;
        private int id;
        private int userid;
        private String videoid;
        private String videoname;
        /**
         * viewtime is kept as text, so ordering records by it depends on the string format.
         */
        private String viewtime;

        public void setAction(Object action) {
            this.action = action;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public void setCname(String cname) {
            this.cname = cname;
        }

        public void setDeptid(int deptid) {
            this.deptid = deptid;
        }

        public void setDuration(Object duration) {
            this.duration = duration;
        }

        public void setEndtime(Object endtime) {
            this.endtime = endtime;
        }

        public void setHospitalid(int hospitalid) {
            this.hospitalid = hospitalid;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }

        public void setVideoid(String videoid) {
            this.videoid = videoid;
        }

        public void setVideoname(String videoname) {
            this.videoname = videoname;
        }

        public void setViewtime(String viewtime) {
            this.viewtime = viewtime;
        }

        public Object getAction() {
            return action;
        }

        public String getCid() {
            return cid;
        }

        public String getCname() {
            return cname;
        }

        public int getDeptid() {
            return deptid;
        }

        public Object getDuration() {
            return duration;
        }

        public Object getEndtime() {
            return endtime;
        }

        public int getHospitalid() {
            return hospitalid;
        }

        public int getId() {
            return id;
        }

        public int getUserid() {
            return userid;
        }

        public String getVideoid() {
            return videoid;
        }

        public String getVideoname() {
            return videoname;
        }

        public String getViewtime() {
            return viewtime;
        }
    }
}
