package com.brameria.hnmedical.alivcvideo.view.tipsview;

/**
 * The player screen's current error state.
 */
public enum ErrorInfo {
    Normal,
    UnConnectInternet
}
