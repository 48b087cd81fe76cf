/*
 * Static logging hooks that take a sub-tag, a level, a message and an optional throwable; every
 * method body is empty, so each call returns without writing anything.
 */
package com.brameria.hnmedical.video.util;

import java.text.SimpleDateFormat;

/**
 * 自定义日志
 * 
 */
public class LogUtil {

	private static final String DEFAULT_TAG = "callback";
	/**
	 * isLog:是否打印日志
	 */
	private static final boolean isLog = false;

	private static final SimpleDateFormat simpleFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	public static void log(final String subTag, final int level,
			final String msg) {
	}

	public static void log(final String subTag, final int level,
			final String msg, final Throwable e) {
	}

	public static void log(final String subTag) {
	}

}
