package com.brameria.hnmedical.alivcvideo.widget;

/**
 * Player display mode: Small is the portrait 16:9 area, Full the landscape full screen.
 */
public enum AliyunScreenMode {
    Small,
    Full
}
