package com.brameria.hnmedical.video.bean;

/**
 * 初始化bean
 */
public class InitBean {

}
