/*
 * Built by setting the id plus one changed field, then serialized by Gson. There are no getters,
 * and every field that was set goes out together.
 */
package com.brameria.hnmedical.bean.basics;

/**
 * Request body of /app/user/modifyUserInfo.do (and of cancel.do, with the id only): the user id and
 * the one field being changed. Fields left null are not sent (Gson skips nulls). sex: "1" 男, "0" 女.
 */
public class RequestAlterBasicsBean {

    /**
     * Set on every body, including the one that carries the id alone.
     */
    private String id;
    private String sex;
    private String nickname;
    private String sign;
    private String job;
    private String district;
    private String certificate;

    public void setId(String id) {
        this.id = id;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }
}
