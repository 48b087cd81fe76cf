/*
 * One int id, 0 when unset, sent to fetch a single news item.
 */
package com.brameria.hnmedical.bean.information;

/**
 * Request body (info) asking for one news item by its id.
 */
public class RequestDetailsBean {

    private int id;

    public void setId(int id) {
        this.id = id;
    }
}
