/*
 * Maps the added-channels reply into errCode, msg and a list of entries, each holding only a
 * channel id. errCode is 0 and msg null when those keys are absent from the reply.
 */
package com.brameria.hnmedical.bean.channel;

import java.util.List;

/**
 * Response listing the channels a user has added; the list is null when the key is missing.
 */
public class MyChannelBen {

    private int errCode;
    private String msg;
    /**
     * Null, not empty, when the reply omits the list, so a caller iterating it needs a null check
     * first.
     */
    private List<MyChannelListEntity> myChannelList;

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

    public List<MyChannelListEntity> getMyChannelList() {
        return myChannelList;
    }

    public void setMyChannelList(List<MyChannelListEntity> myChannelList) {
        this.myChannelList = myChannelList;
    }

    /**
     * One added channel; only its id is used, to mark the matching entry of the full list.
     */
    public static class MyChannelListEntity {

        /**
         * Kept as a string; no numeric conversion happens here, so the ids it is matched against
         * must be formatted the same way.
         */
        private String channelid;

        public String getChannelid() {
            return channelid;
        }

        public void setChannelid(String channelid) {
            this.channelid = channelid;
        }
    }
}
