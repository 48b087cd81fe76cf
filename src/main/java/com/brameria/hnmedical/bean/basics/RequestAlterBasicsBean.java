package com.brameria.hnmedical.bean.basics;

/**
 * Request body of /app/user/modifyUserInfo.do (and of cancel.do, with the id only): the user id and
 * the one field being changed. Fields left null are not sent (Gson skips nulls). sex: "1" 男, "0" 女.
 */
public class RequestAlterBasicsBean {

    private String id;
    private String sex;
    private String nickname;
    private String sign;
    private String job;
    private String district;
    private String certificate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }
}
