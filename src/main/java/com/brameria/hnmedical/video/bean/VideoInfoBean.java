/*
 * Describes one purchasable video or channel through private fields with plain getters and
 * setters. contenttype decides which ids matter: for a single-episode purchase nodeid and assetid
 * must be filled, while for a channel subscription they carry no meaning. Unlike ChannelListInfo,
 * type, count and hadbuy are ints and price is a double.
 */
package com.brameria.hnmedical.video.bean;

public class VideoInfoBean {

    private String contenttype;//收费类型 1:购买视频； 2:订阅频道
    private String nodeid;//如果是单集，购买的时候该id必传，如果是订阅频道，该id无意义
    private String addtime;
    private String assetid;//如果是单集，购买的时候该id必传，如果是订阅频道，该id无意义
    private int recommen;
    private int count;
    private String channelname;
    private String detail;
    private String channelid;
    private String subids;
    private String duration;
    private String img;
    /**
     * A double cannot hold every decimal amount exactly (0.1 + 0.2 gives 0.30000000000000004), so
     * round before display or comparison.
     */
    private double price;
    private int type;
    /**
     * Primitive ints default to 0, so an unset hadbuy, count, type or recommen reads as 0 rather
     * than as missing.
     */
    private int hadbuy;
    private String aliyunId;

    /**
     * Getters and setters store and return values unchanged, with no range or null checks.
     */
    public String getAliyunId() {
        return aliyunId;
    }

    public void setAliyunId(String aliyunId) {
        this.aliyunId = aliyunId;
    }

    public int getHadbuy() {
        return hadbuy;
    }

    public void setHadbuy(int hadbuy) {
        this.hadbuy = hadbuy;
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

    /**
     * contenttype is text, so compare it with "1" or "2" using equals, not ==.
     */
    public void setContenttype(String contenttype) {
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

    public void setPrice(double price) {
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

    public String getContenttype() {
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

    public double getPrice() {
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
}
