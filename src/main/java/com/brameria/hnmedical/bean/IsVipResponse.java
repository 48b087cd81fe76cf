/*
 * Holds a result made of an integer status code, a message string and one nested user record, each
 * reached through a plain getter and setter pair that stores and returns values as given, with no
 * checks. The nested UserBean keeps a flat set of user attributes. Only id, membertype, state and
 * type are ints. Captcha, inittime, mobile, overduetime and pwd are Strings, and every other
 * attribute is typed Object. No field is read to compute another, so callers may set and read
 * fields in any order.
 */
package com.brameria.hnmedical.bean;

/**
 * Unlike UserDataBean and MultiChannelBean in the same package, this class does not implement
 * Serializable. Writing it with Java object serialization as it stands makes ObjectOutputStream
 * throw NotSerializableException.
 */
public class IsVipResponse {

    /**
     * Stays null until setUser is called. getUser hands back the same reference that was set, so
     * changes made through it show up in this response.
     */
    private UserBean user;
    /**
     * Defaults to 0 when never set, so a zero read here cannot be told apart from a status that
     * was never filled in.
     */
    private int errCode;
    private String msg;

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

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

    /**
     * Static nested, so instances need no enclosing IsVipResponse and can be built on their own.
     * It is a different type from UserDataBean.UserEntity even where names match. Here most
     * attributes are Object, there they are String, and this one also carries cid, dept, deptid,
     * deptname, hospital and hospitalid. Moving data between the two needs a field-by-field copy
     * with casts.
     */
    public static class UserBean {

        private String captcha;
        /**
         * Fields typed Object accept any value and return it uncast. A caller wanting a String or
         * number must check with instanceof first, since a wrong cast throws ClassCastException.
         */
        private Object certificate;
        private Object cid;
        private Object company;
        private Object dept;
        private Object deptid;
        private Object deptname;
        private Object district;
        /**
         * endTime is held as Object, while inittime and overduetime are Strings, so only the
         * latter two can be read as text without a cast.
         */
        private Object endTime;
        private Object hospital;
        private Object hospitalid;
        /**
         * The four int fields (id, membertype, state, type) default to 0 rather than null, so an
         * absent value reads as 0.
         */
        private int id;
        private Object imei;
        private Object imgurl;
        private String inittime;
        private Object job;
        private int membertype;
        private String mobile;
        private Object nickname;
        private String overduetime;
        private String pwd;
        private Object qqid;
        private Object sex;
        private Object sign;
        private Object sinaid;
        private int state;
        private int type;
        private Object weixinid;

        public String getCaptcha() {
            return captcha;
        }

        public void setCaptcha(String captcha) {
            this.captcha = captcha;
        }

        public Object getCertificate() {
            return certificate;
        }

        public void setCertificate(Object certificate) {
            this.certificate = certificate;
        }

        public Object getCid() {
            return cid;
        }

        public void setCid(Object cid) {
            this.cid = cid;
        }

        public Object getCompany() {
            return company;
        }

        public void setCompany(Object company) {
            this.company = company;
        }

        public Object getDept() {
            return dept;
        }

        public void setDept(Object dept) {
            this.dept = dept;
        }

        public Object getDeptid() {
            return deptid;
        }

        public void setDeptid(Object deptid) {
            this.deptid = deptid;
        }

        public Object getDeptname() {
            return deptname;
        }

        public void setDeptname(Object deptname) {
            this.deptname = deptname;
        }

        public Object getDistrict() {
            return district;
        }

        public void setDistrict(Object district) {
            this.district = district;
        }

        public Object getEndTime() {
            return endTime;
        }

        public void setEndTime(Object endTime) {
            this.endTime = endTime;
        }

        public Object getHospital() {
            return hospital;
        }

        public void setHospital(Object hospital) {
            this.hospital = hospital;
        }

        public Object getHospitalid() {
            return hospitalid;
        }

        public void setHospitalid(Object hospitalid) {
            this.hospitalid = hospitalid;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public Object getImei() {
            return imei;
        }

        public void setImei(Object imei) {
            this.imei = imei;
        }

        public Object getImgurl() {
            return imgurl;
        }

        public void setImgurl(Object imgurl) {
            this.imgurl = imgurl;
        }

        public String getInittime() {
            return inittime;
        }

        public void setInittime(String inittime) {
            this.inittime = inittime;
        }

        public Object getJob() {
            return job;
        }

        public void setJob(Object job) {
            this.job = job;
        }

        public int getMembertype() {
            return membertype;
        }

        public void setMembertype(int membertype) {
            this.membertype = membertype;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public Object getNickname() {
            return nickname;
        }

        public void setNickname(Object nickname) {
            this.nickname = nickname;
        }

        public String getOverduetime() {
            return overduetime;
        }

        public void setOverduetime(String overduetime) {
            this.overduetime = overduetime;
        }

        public String getPwd() {
            return pwd;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }

        public Object getQqid() {
            return qqid;
        }

        public void setQqid(Object qqid) {
            this.qqid = qqid;
        }

        public Object getSex() {
            return sex;
        }

        public void setSex(Object sex) {
            this.sex = sex;
        }

        public Object getSign() {
            return sign;
        }

        public void setSign(Object sign) {
            this.sign = sign;
        }

        public Object getSinaid() {
            return sinaid;
        }

        public void setSinaid(Object sinaid) {
            this.sinaid = sinaid;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public Object getWeixinid() {
            return weixinid;
        }

        public void setWeixinid(Object weixinid) {
            this.weixinid = weixinid;
        }
    }
}
