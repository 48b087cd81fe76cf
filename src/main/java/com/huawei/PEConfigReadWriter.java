/*
 * Reads and writes a player configuration held in an HNApplication object as a small XML document.
 * getConfigItems walks a pull parser over an input stream and copies the text of each recognised
 * element into the matching setter. A one-level parent marker sends the shared child names such as
 * "flag" inside logOutput and localCache to the right setters. saveConfigItems writes the same
 * element names and nesting from the getters, so its output can be read back by getConfigItems.
 * Both methods close the stream they are given.
 */
package com.huawei;

import android.util.Xml;

import com.brameria.hnmedical.application.HNApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class PEConfigReadWriter {
	/*
	 * 从流中读取配置项并写入应用对象
	 */
	public static void getConfigItems(InputStream is, HNApplication myapp)
			throws XmlPullParserException, IOException {
		java.lang.String tagName;
		// strVal holds the current element's text; empty text is skipped rather than parsed, so an
		// element like <cpuMonitor/> leaves the application value unchanged.
		java.lang.String strVal = null;
		// 当前所在的父节点（logOutput 或 localCache）
		java.lang.String parentTag = null;
		// 由XmlPullParserFactory创建一个XmlPullParser实例
		XmlPullParser parser = XmlPullParserFactory.newInstance()
				.newPullParser();
		// 设置输入流 并指明编码方式
		parser.setInput(is, "utf-8");

		int eventType = parser.getEventType();
		tagName = null;

		while (eventType != XmlPullParser.END_DOCUMENT) {
			// getName is null for the start of the document and for text events; only the
			// START_TAG and END_TAG branches use tagName, so that null is never dereferenced. All
			// name checks use equalsIgnoreCase.
			tagName = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if (tagName.equalsIgnoreCase("videoDecoderType")) {
					// nextText reads the element's text and moves the parser onto its END_TAG, so
					// that closing tag never arrives as a separate event. A non-numeric value
					// makes Integer.parseInt throw NumberFormatException, which ends the whole
					// read.
					strVal = parser.nextText();
					if ((strVal != null) && (!"".equals(strVal)))
					{
						myapp.setVideoDecoderType(Integer.parseInt(strVal));
					}
				}

				if (tagName.equalsIgnoreCase("audioDecoderType")) {
					strVal = parser.nextText();
					if ((strVal != null) && (!"".equals(strVal)))
					{
						myapp.setAudioDecoderType(Integer.parseInt(strVal));
					}
				}

				if (tagName.equalsIgnoreCase("videoRenderType")) {
					strVal = parser.nextText();
					if ((strVal != null) && (!"".equals(strVal)))
					{
						myapp.setVideoRenderID(Integer.parseInt(strVal));
					}
				}

				if (tagName.equalsIgnoreCase("audioRenderType")) {
					strVal = parser.nextText();
					if ((strVal != null) && (!"".equals(strVal)))
					{
						myapp.setAudioRenderID(Integer.parseInt(strVal));
					}
				}

				// Entering logOutput records it as the parent. Any other start tag seen while the
				// parent is logOutput is read as a child, so <flag>2</flag> there calls
				// setOutlogType(2) and <value> sets the log path.
				if (tagName.equalsIgnoreCase("logOutput")) {
					parentTag = tagName;
				} else {
					if (parentTag != null) {
						if (parentTag.equalsIgnoreCase("logOutput")) {
							// Called for every child of logOutput, even unknown names, so an
							// unrecognised child is consumed and ignored. A child that contains
							// nested elements makes nextText throw XmlPullParserException.
							strVal = parser.nextText();
							if ((strVal != null) && (!"".equals(strVal))) {
								if (tagName.equalsIgnoreCase("flag"))
								{
									myapp.setOutlogType(Integer
												.parseInt(strVal));
								}
								else if (tagName.equalsIgnoreCase("value"))
								{
									myapp.setOutlogPath(strVal);
								}
							}
						}
					}
				}

				if (tagName.equalsIgnoreCase("cpuMonitor")) {
					strVal = parser.nextText();
					if ((strVal != null) && (!"".equals(strVal)))
					{
						myapp.setCpuMonitor(Integer.parseInt(strVal));
					}
				}

				if (tagName.equalsIgnoreCase("getCurFPS")) {
					strVal = parser.nextText();
					if ((strVal != null) && (!"".equals(strVal)))
					{
						myapp.setCurFPS(Integer.parseInt(strVal));
					}
				}

				if (tagName.equalsIgnoreCase("CCSubtitle")) {
					strVal = parser.nextText();
					if ((strVal != null) && (!"".equals(strVal)))
					{
						myapp.setCCFlg(Integer.parseInt(strVal));
					}
				}

				// localCache uses the same parent scheme: flag sets the cache flag, valueTime the
				// cache time length and valuePath the cache path.
				if (tagName.equalsIgnoreCase("localCache")) {
					parentTag = tagName;
				} else {
					if (parentTag != null) {
						if (parentTag.equalsIgnoreCase("localCache")) {
							strVal = parser.nextText();
							if ((strVal != null) && (!"".equals(strVal))) {
								if (tagName.equalsIgnoreCase("flag"))
									myapp.setLocalCacheFlg(Integer
											.parseInt(strVal));

								if (tagName.equalsIgnoreCase("valueTime")) {
									myapp.setLocalCacheTimeLength(Integer
											.parseInt(strVal));
								}

								if (tagName.equalsIgnoreCase("valuePath")) {
									myapp.setLocalCachePath(strVal);
								}
							}
						}
					}
				}

				if (tagName.equalsIgnoreCase("setMaxBitrate")) {
					strVal = parser.nextText();
					if ((strVal != null) && (!"".equals(strVal)))
					{
						myapp.setMaximumBitrate(Integer.parseInt(strVal));
					}
				}

				if (tagName.equalsIgnoreCase("subtitleDisMode")) {
					strVal = parser.nextText();
					if ((strVal != null) && (!"".equals(strVal)))
					{
						myapp.setSubtlDisplayMode(Integer.parseInt(strVal));
					}
				}

				if (tagName.equalsIgnoreCase("setTrackBufferTime")) {
					strVal = parser.nextText();
					if ((strVal != null) && (!"".equals(strVal)))
					{
						myapp.setTrackBufferTime(Integer.parseInt(strVal));
					}
				}

				if (tagName.equalsIgnoreCase("setLogcat")) {
					strVal = parser.nextText();
					if ((strVal != null) && (!"".equals(strVal)))
					{
						myapp.setLogcatFlag(Integer.parseInt(strVal));
					}
				}
				break;

			// A parent marker is cleared only by its matching closing tag, so after </logOutput> a
			// later top-level <flag> element is ignored.
			case XmlPullParser.END_TAG:
				if ((parentTag != null) && (parentTag.equalsIgnoreCase("logOutput"))
						&& (parser.getName().equalsIgnoreCase("logOutput"))) {
					parentTag = null;
				}
				if ((parentTag != null)
						&& (parentTag.equalsIgnoreCase("localCache"))
						&& (parser.getName().equalsIgnoreCase("localCache"))) {

					parentTag = null;
				}
				if ((parentTag != null)
						&& (parentTag.equalsIgnoreCase("playFormat"))
						&& (parser.getName().equalsIgnoreCase("playFormat"))) {

					parentTag = null;
				}
				if ((parentTag != null)
						&& (parentTag.equalsIgnoreCase("setMaxBitrate"))
						&& (parser.getName().equalsIgnoreCase("setMaxBitrate"))) {

					parentTag = null;
				}
				break;
			}
			// The loop stops at END_DOCUMENT, and only then is the input stream closed.
			eventType = parser.next();
		}
		is.close();
	}

	/*
	 * 保存本地配置，生成本地化XML文件
	 */
	public static void saveConfigItems(OutputStream os, HNApplication myapp)
			throws IllegalArgumentException, IllegalStateException, IOException {
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(os, "UTF-8");
		serializer.startDocument("UTF-8", true);
		// Indented output adds whitespace between elements; the reader ignores it because it
		// handles only START_TAG and END_TAG events.
		serializer.setFeature(
				"http://xmlpull.org/v1/doc/features.html#indent-output", true);
		// The element names and nesting written here must match the names checked in
		// getConfigItems, or saved values are not restored on the next read.
		serializer.startTag(null, "PEConfig");// 根节点

		// 解码与渲染类型的设置
		serializer.startTag(null, "videoDecoderType");
		serializer.text(String.valueOf(myapp.getVideoDecoderType()));
		serializer.endTag(null, "videoDecoderType");

		serializer.startTag(null, "audioDecoderType");
		serializer.text(String.valueOf(myapp.getAudioDecoderType()));
		serializer.endTag(null, "audioDecoderType");

		serializer.startTag(null, "videoRenderType");
		serializer.text(String.valueOf(myapp.getVideoRenderID()));
		serializer.endTag(null, "videoRenderType");

		serializer.startTag(null, "audioRenderType");
		serializer.text(String.valueOf(myapp.getAudioRenderID()));
		serializer.endTag(null, "audioRenderType");

		// 输出日志的设置参数
		serializer.startTag(null, "logOutput");
		{
			// flag and value have meaning only inside logOutput; the reader tells them apart from
			// localCache's flag by the enclosing element.
			serializer.startTag(null, "flag");
			serializer.text(String.valueOf(myapp.getOutlogType()));
			serializer.endTag(null, "flag");

			serializer.startTag(null, "value");
			serializer.text(myapp.getOutlogPath());
			serializer.endTag(null, "value");
		}
		serializer.endTag(null, "logOutput");

		// 监控cpu数据的设置
		serializer.startTag(null, "cpuMonitor");
		serializer.text(String.valueOf(myapp.getCpuMonitor()));
		serializer.endTag(null, "cpuMonitor");

		// 获取当前播放时显示的帧率
		serializer.startTag(null, "getCurFPS");
		serializer.text(String.valueOf(myapp.getCurFPS()));
		serializer.endTag(null, "getCurFPS");

		// 是否启动CC字幕
		serializer.startTag(null, "CCSubtitle");
		serializer.text(String.valueOf(myapp.getCCFlg()));
		serializer.endTag(null, "CCSubtitle");

		// 本地缓存的设置参数
		serializer.startTag(null, "localCache");
		{
			serializer.startTag(null, "flag");
			serializer.text(String.valueOf(myapp.getLocalCacheFlg()));
			serializer.endTag(null, "flag");

			serializer.startTag(null, "valueTime");
			serializer.text(String.valueOf(myapp.getLocalCacheTimeLength()));
			serializer.endTag(null, "valueTime");

			serializer.startTag(null, "valuePath");
			serializer.text(myapp.getLocalCachePath());
			serializer.endTag(null, "valuePath");
		}
		serializer.endTag(null, "localCache");

		// 设置最大码率
		serializer.startTag(null, "setMaxBitrate");
		serializer.text(String.valueOf(myapp.getMaximumBitrate()));
		serializer.endTag(null, "setMaxBitrate");

		// 设置字幕显示模式
		serializer.startTag(null, "subtitleDisMode");
		serializer.text(String.valueOf(myapp.getSubtlDisplayMode()));
		serializer.endTag(null, "subtitleDisMode");

		// 预加载时间设置
		serializer.startTag(null, "setTrackBufferTime");
		serializer.text(String.valueOf(myapp.getTrackBufferTime()));
		serializer.endTag(null, "setTrackBufferTime");

		// 写logcat日志打印开关
		serializer.startTag(null, "setLogcat");
		serializer.text(String.valueOf(myapp.getLogcatFlag()));
		serializer.endTag(null, "setLogcat");

		serializer.endTag(null, "PEConfig");// 根节点
		serializer.endDocument();

		// Flushing before closing pushes any buffered serializer output to the stream. The
		// caller's stream is closed here and cannot be reused afterwards.
		os.flush();
		os.close();
	}
}
