// Stand-in for the Aliyun VOD player SDK's AliyunRefreshStsCallback: asked for fresh STS credentials for a vid.
package com.aliyun.vodplayer.downloader;

import com.aliyun.vodplayer.media.AliyunVidSts;

public interface AliyunRefreshStsCallback {
    AliyunVidSts refreshSts(String vid, String quality, String format, String title, boolean encript);
}
