/*
 * Holds a status code, a message and a list of ChannellistEntity items, each describing one
 * channel entry with its ids, name, counts, price, image, duration and flags. Both classes build a
 * readable dump of their fields in toString. The outer one prints the list through List.toString,
 * which calls each entity's toString in turn. ChannellistEntity is also the element type of the
 * three lists in MultiChannelBean, so changing its fields affects both beans.
 */
package com.brameria.hnmedical.bean.channel;

import java.util.List;

public class ChannelBean {

    private int errCode;
    private String msg;
    private List<ChannellistEntity> channellist;

    @Override
    public String toString() {
        // Strings go inside single quotes and ints bare. For example, errCode 0, msg "ok" and an
        // empty list give ChannelBean{errCode=0, msg='ok', channellist=[]}, and a null list prints
        // as channellist=null.
        return "ChannelBean{" +
                "errCode=" + errCode +
                ", msg='" + msg + '\'' +
                ", channellist=" + channellist +
                '}';
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setChannellist(List<ChannellistEntity> channellist) {
        this.channellist = channellist;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getMsg() {
        return msg;
    }

    public List<ChannellistEntity> getChannellist() {
        return channellist;
    }

    /**
     * Static nested, so instances can be built and held in lists without an enclosing ChannelBean,
     * which is how MultiChannelBean stores them.
     */
    public static class ChannellistEntity {

        private String addtime;
        private String assetid;
        private String channelid;
        private String channelname;
        private int contenttype;
        private int count;
        private String detail;
        private String duration;
        private String img;
        private String nodeid;
        /**
         * price, count, recommen, contenttype and type are ints, so they read as 0 until set and
         * cannot show that a value is absent.
         */
        private int price;
        private int recommen;
        private String subids;
        private int type;
        /**
         * aliyunId and isFav are left out of toString below, so a logged entity does not show them
         * even when they are set.
         */
        private String aliyunId;
        private int isFav;

        @Override
        public String toString() {
            // A null String field still prints inside quotes, as addtime='null', which looks the
            // same as the four-letter text. Int fields print as numbers, so one with only
            // channelname "A" and price 5 set shows channelname='A' and price=5, with count=0 and
            // the other Strings as 'null'.
            return "ChannellistEntity{" +
                    "addtime='" + addtime + '\'' +
                    ", assetid='" + assetid + '\'' +
                    ", channelid='" + channelid + '\'' +
                    ", channelname='" + channelname + '\'' +
                    ", contenttype=" + contenttype +
                    ", count=" + count +
                    ", detail='" + detail + '\'' +
                    ", duration='" + duration + '\'' +
                    ", img='" + img + '\'' +
                    ", nodeid='" + nodeid + '\'' +
                    ", price=" + price +
                    ", recommen=" + recommen +
                    ", subids='" + subids + '\'' +
                    ", type=" + type +
                    '}';
        }

        public String getAliyunId() {
            return aliyunId;
        }

        public void setAliyunId(String aliyunId) {
            this.aliyunId = aliyunId;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public void setAssetid(String assetid) {
            this.assetid = assetid;
        }

        public void setChannelid(String channelid) {
            this.channelid = channelid;
        }

        public void setChannelname(String channelname) {
            this.channelname = channelname;
        }

        public void setContenttype(int contenttype) {
            this.contenttype = contenttype;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setNodeid(String nodeid) {
            this.nodeid = nodeid;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setRecommen(int recommen) {
            this.recommen = recommen;
        }

        public void setSubids(String subids) {
            this.subids = subids;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getAssetid() {
            return assetid;
        }

        public String getChannelid() {
            return channelid;
        }

        public String getChannelname() {
            return channelname;
        }

        public int getContenttype() {
            return contenttype;
        }

        public int getCount() {
            return count;
        }

        public String getDetail() {
            return detail;
        }

        public String getDuration() {
            return duration;
        }

        public String getImg() {
            return img;
        }

        public String getNodeid() {
            return nodeid;
        }

        public int getPrice() {
            return price;
        }

        public int getRecommen() {
            return recommen;
        }

        public String getSubids() {
            return subids;
        }

        public int getType() {
            return type;
        }

        public int getIsFav() {
            return isFav;
        }

        public void setIsFav(int isFav) {
            this.isFav = isFav;
        }
    }
}
