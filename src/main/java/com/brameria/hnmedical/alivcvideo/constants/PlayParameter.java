package com.brameria.hnmedical.alivcvideo.constants;

/**
 * Play source handed between the player screens. The URL screen sets TYPE "localSource" and URL;
 * vid playback reads the STS credentials (access key id, secret, security token), which must come
 * from the app's STS service: nothing is built in.
 */
public class PlayParameter {

    /** "localSource" for a URL or file, otherwise a vid with STS. */
    public static String PLAY_PARAM_TYPE = "";

    public static String PLAY_PARAM_URL = "";

    public static String PLAY_PARAM_AK_ID = "";

    public static String PLAY_PARAM_AK_SECRE = "";

    public static String PLAY_PARAM_SCU_TOKEN = "";
}
