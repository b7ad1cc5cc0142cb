/*
 * Reads a fascicle list from an XML file with a pull parser, building one ChapterInfo per
 * DownloadFascicle element from the texts of its id, name, mebUrl, size, mimeType and
 * transactionId children. A record starts at the DownloadFascicle start tag, is filled by the
 * child tags that follow, and is added to the list at the matching end tag.
 */
package com.obletec.bplusc.presenter.download;

import android.util.Xml;

import com.obletec.utils.database.repository.model.ChapterInfo;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public final class FascicleXmlParser {
	/**
	 * 解析
	 */
	public static List<ChapterInfo> parseFascicles(String fileName) {
		ChapterInfo fascicle = null;
		List<ChapterInfo> fascicles = new ArrayList<ChapterInfo>();
		XmlPullParser parser = Xml.newPullParser();
		InputStream is = null;
		InputStreamReader isr = null;
		try {
			is = new FileInputStream(fileName);
			isr = new InputStreamReader(is);
			// No encoding is given, so the reader uses the platform default charset.
			parser.setInput(isr);
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagName = "";
				switch (eventType) {
				// 文档节点
				case XmlPullParser.START_DOCUMENT:
					break;

				// 开始元素事件
				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					// 解析卷册节点
					if (tagName.equals("DownloadFascicle")) {
						fascicle = new ChapterInfo();
					} else if (tagName.equals("fascicleID")) {
					    fascicle.fascicleId = parser.nextText();
					} else if (tagName.equals("fascicleName")) {
					    fascicle.fascicleName = parser.nextText();
					} else if (tagName.equals("mebUrl")) {
					    fascicle.mebUrl = parser.nextText();
					} else if (tagName.equals("size")) {
						fascicle.size = parser.nextText();
					} else if (tagName.equals("mimeType")) {
						fascicle.mimeType = parser.nextText();
					} else if (tagName.equals("transactionId")) {
						fascicle.transactionId = parser.nextText();
					}
					break;

				// 结束元素事件
				case XmlPullParser.END_TAG:
					tagName = parser.getName();
					if (tagName.equals("DownloadFascicle")) {
						// Only fascicles whose end tag was reached are added, so if parsing fails
						// part way the list keeps the complete ones and drops the open one.
						fascicles.add(fascicle);
						fascicle = null;
					}
					break;

				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (isr != null) {
					isr.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return fascicles;
	}
}
