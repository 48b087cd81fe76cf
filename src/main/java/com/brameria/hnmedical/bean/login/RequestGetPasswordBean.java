/*
 * Mobile plus the new password's hash; the caller hashes it before setting, since nothing here
 * does.
 */
package com.brameria.hnmedical.bean.login;

/**
 * Request body of /portal/user/modifyPwd.do: the mobile and the md5 of the new password.
 */
public class RequestGetPasswordBean {

    private String mobile;
    /**
     * Must already be the md5 digest; a plain password set here would be sent unhashed.
     */
    private String newPwd;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }
}
