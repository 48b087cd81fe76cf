/*
 * Holds the Weibo id string under the name sinaid, set by the caller.
 */
package com.brameria.hnmedical.bean.login;

/**
 * Request body of the Weibo binding and login calls (/app/thirdLogin/sina*.do): the Weibo user id.
 */
public class RequestSinaBean {

    private String sinaid;

    public void setSinaid(String sinaid) {
        this.sinaid = sinaid;
    }
}
