// Stand-in for the Aliyun VOD player SDK's AliyunVidSts: the play source given as a vid plus STS credentials.
// The stand-in player checks no credentials, so they (and the quality) are taken and not kept.
package com.aliyun.vodplayer.media;

public class AliyunVidSts {

    private String vid;
    private String title;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setAcId(String acId) {
    }

    public void setAkSceret(String akSceret) {
    }

    public void setSecurityToken(String securityToken) {
    }

    public void setQuality(String quality) {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
