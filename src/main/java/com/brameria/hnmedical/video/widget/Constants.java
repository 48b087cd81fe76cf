/*
 * Package-private static constants, visible only inside the widget package; because they are
 * compile-time constants, Java copies their values into each class that reads them.
 */
package com.brameria.hnmedical.video.widget;

class Constants {

	/** 是否有日志输出 */
	public static final boolean DEBUG = true;

	/** 用于生成线程池的中核心线程数数量 */
	public static final int MAX_THREADS = 2;

	/** 图片在SD卡中缓存路径 */
	public static final String IMAGE_CACHE_DIR = "HNMedical/.pic";

	/** 二级缓存大小 */
	public static final int LEVEL_TWO_CACHE_CAPACITY = 10;

	/** 缩略图后缀 */
	public static final String WHOLESALE_CONV = ".png";

	/** 连接超时时长 */
	public static final int CONNECT_TIMEOUT = 60;

	public static final String TAG = "NetWorkImageView";

}
