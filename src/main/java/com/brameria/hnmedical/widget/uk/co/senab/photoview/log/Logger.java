package com.brameria.hnmedical.widget.uk.co.senab.photoview.log;

/**
 * A simple logging interface which abstracts underlying logging method. This
 * allow the library to use different implementation in different environments.
 */
public interface Logger {

	/**
	 * Each level takes a tag and message, with an optional throwable; the int return mirrors the
	 * platform log calls.
	 */
	public int v(String tag, String msg);

	public int v(String tag, String msg, Throwable tr);

	public int d(String tag, String msg);

	public int d(String tag, String msg, Throwable tr);

	public int i(String tag, String msg);

	public int i(String tag, String msg, Throwable tr);

	public int w(String tag, String msg);

	public int w(String tag, String msg, Throwable tr);

	public int e(String tag, String msg);

	public int e(String tag, String msg, Throwable tr);
}
