package com.brameria.hnmedical.alivcvideo.utils;

import android.text.TextUtils;

import com.aliyun.vodplayer.media.AliyunVidSts;
import com.brameria.hnmedical.alivcvideo.constants.PlayParameter;

/**
 * Builds the vid + STS play source from the credentials held in PlayParameter.
 */
public class VidStsUtil {

    /**
     * The STS source for the vid, or null while no credentials are set (the caller then gives up
     * refreshing).
     */
    public static AliyunVidSts getVidSts(String vid) {
        if (TextUtils.isEmpty(vid) || TextUtils.isEmpty(PlayParameter.PLAY_PARAM_AK_ID)
                || TextUtils.isEmpty(PlayParameter.PLAY_PARAM_AK_SECRE)
                || TextUtils.isEmpty(PlayParameter.PLAY_PARAM_SCU_TOKEN)) {
            return null;
        }
        AliyunVidSts vidSts = new AliyunVidSts();
        vidSts.setVid(vid);
        vidSts.setAcId(PlayParameter.PLAY_PARAM_AK_ID);
        vidSts.setAkSceret(PlayParameter.PLAY_PARAM_AK_SECRE);
        vidSts.setSecurityToken(PlayParameter.PLAY_PARAM_SCU_TOKEN);
        return vidSts;
    }
}
