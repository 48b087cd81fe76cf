/*
 * Describes one channel entry as public fields, nearly all strings, so flags such as type and
 * feetype must be compared as text like "1", not as numbers. It is serializable under a fixed
 * version id, and toString prints the fields for debugging.
 */
package com.brameria.hnmedical.video.bean;

import java.io.Serializable;

public class ChannelListInfo implements Serializable {

    private static final long serialVersionUID = 7126082830387552757L;

    /**
     * 添加频道时间
     */
    public String addtime;

    /**
     * 频道ID
     */
    public String channelid;

    /**
     * 频道名称
     */
    public String channelname;

    /**
     * “0” 免费 “1” 付费
     */
    public String type;

    /**
     * “描述” 显示“收官之作” “暂无内容” 等
     */
    public String detail;

    /**
     * 海报图URL 可显示或隐藏
     */
    public String img;

    /**
     * 频道集数 “0” 表示正在录制 可显示或隐藏
     */
    public String count;

    /**
     * 时长 00：00：00 可显示或隐藏
     */
    public String duration;

    /**
     * 付费节点(频道下最近或正在录制的视频一个节点必传一个)
     */
    public String nodeid;

    public String subids;

    /**
     * 0:录播 1：直播（默认为0）
     */
    public String feetype;
    /**
     * price is kept as text here, while VideoInfoBean holds it as a double, so parse it before any
     * arithmetic.
     */
    public String price;
    /**
     * hadbuy is a primitive int, so an unset value reads as 0.
     */
    public int hadbuy;

    public String aliyunId;

    @Override
    public String toString() {
        // Unset string fields print as 'null' inside the quotes.
        return "ChannelListInfo{" +
                "addtime='" + addtime + '\'' +
                ", channelid='" + channelid + '\'' +
                ", channelname='" + channelname + '\'' +
                ", type='" + type + '\'' +
                ", detail='" + detail + '\'' +
                ", img='" + img + '\'' +
                ", count='" + count + '\'' +
                ", duration='" + duration + '\'' +
                ", subids='" + subids + '\'' +
                ", feetype='" + feetype + '\'' +
                ", nodeid='" + nodeid + '\'' +
                ", price='" + price + '\'' +
                ", hadbuy=" + hadbuy +
                '}';
    }
}
