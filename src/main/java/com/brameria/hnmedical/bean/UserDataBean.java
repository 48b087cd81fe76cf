/*
 * Holds a status code, a message, a token string and one nested UserEntity record, all through
 * plain getters and setters that store and return references as given. Both the outer class and
 * UserEntity implement Serializable, so a filled instance and its user can be written by Java
 * object serialization as one graph. UserEntity keeps every attribute as a String except id,
 * state, type and membertype, which are ints.
 */
package com.brameria.hnmedical.bean;

import java.io.Serializable;

public class UserDataBean implements Serializable{

    private int errCode;
    private String msg;
    /**
     * Null until setUser is called. getUser returns that same object, so edits made through it
     * change this bean.
     */
    private UserEntity user;
    /**
     * Set only through setToken. Nothing in this class ties it to errCode or user, so each of the
     * three can be filled or left null on its own.
     */
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public UserEntity getUser() {
        return user;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Static nested and Serializable on its own, so it can be stored or passed without the outer
     * bean. It differs from IsVipResponse.UserBean in both types and fields. Attributes here are
     * Strings rather than Object, and there are no cid, dept or hospital fields, so copying
     * between the two must go field by field.
     */
    public static class UserEntity implements Serializable {

        private String captcha;
        private String company;
        private String district;
        /**
         * id, state, type and membertype are ints that read as 0 when never set; all other fields
         * read as null.
         */
        private int id;
        private String imei;
        private String imgurl;
        private String inittime;
        private String job;
        private String mobile;
        private String overduetime;
        private String pwd;
        private String qqid;
        private String sex;
        private String sign;
        private String sinaid;
        private int state;
        private String weixinid;
        private int type;
        private String certificate;


        private String nickname;
        /**
         * endTime and overduetime are separate fields with separate accessors, so setting one
         * leaves the other unchanged.
         */
        private String endTime;

        private int membertype;

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public int getMembertype() {
            return membertype;
        }

        public void setMembertype(int membertype) {
            this.membertype = membertype;
        }

        public String getCertificate() {
            return certificate;
        }

        public void setCertificate(String certificate) {
            this.certificate = certificate;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setCaptcha(String captcha) {
            this.captcha = captcha;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public void setInittime(String inittime) {
            this.inittime = inittime;
        }

        public void setJob(String job) {
            this.job = job;
        }


        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setOverduetime(String overduetime) {
            this.overduetime = overduetime;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }

        public void setQqid(String qqid) {
            this.qqid = qqid;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public void setSinaid(String sinaid) {
            this.sinaid = sinaid;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setWeixinid(String weixinid) {
            this.weixinid = weixinid;
        }

        public String getCaptcha() {
            return captcha;
        }

        public String getCompany() {
            return company;
        }

        public String getDistrict() {
            return district;
        }

        public int getId() {
            return id;
        }

        public String getImei() {
            return imei;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getInittime() {
            return inittime;
        }

        public String getJob() {
            return job;
        }



        public String getMobile() {
            return mobile;
        }

        public String getNickname() {
            return nickname;
        }

        public String getOverduetime() {
            return overduetime;
        }

        public String getPwd() {
            return pwd;
        }

        public String getQqid() {
            return qqid;
        }

        public String getSex() {
            return sex;
        }

        public String getSign() {
            return sign;
        }

        public String getSinaid() {
            return sinaid;
        }

        public int getState() {
            return state;
        }

        public String getWeixinid() {
            return weixinid;
        }
    }
}
