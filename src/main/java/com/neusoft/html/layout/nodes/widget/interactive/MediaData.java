/*
 * Holds one media element's resources parsed from HTML: its src, a cover image's path and size,
 * and three quality-indexed URL arrays, one per source type (online, download, local).
 * parseMediaData fills these from the element's child tags. matchResource and findQualityResource
 * then search them, both trying online first, then download, then local. Each array keeps medium
 * quality in slot 0, high in slot 1 and low in slot 2.
 */
package com.neusoft.html.layout.nodes.widget.interactive;

import com.neusoft.html.dom.list.ElementList;
import com.neusoft.html.dom.nodes.HtmlElement;

/**
 * 图片的多媒体数据路径
 * 
 */
public class MediaData {

	/**
	 * Cover image attributes: [0] is the path (filepath, else src), [1] the width and [2] the
	 * height; all stay null when there is no img child.
	 */
	public String[] imageAttr = new String[3];

	public String src;

	public MediaUrl[] onlineRes = new MediaUrl[3];
	public MediaUrl[] localRes = new MediaUrl[3];
	public MediaUrl[] downloadRes = new MediaUrl[3];

	/**
	 * Returns the first resource whose URL equals targetUrl ignoring case, searching online, then
	 * download, then local; returns null for null data or no match.
	 */
	public static MediaUrl matchResource(MediaData data, String targetUrl) {
		MediaUrl res = null;
		if (data != null) {
			res = matchResource(data.onlineRes, targetUrl);
			if(res == null) {
				res = matchResource(data.downloadRes, targetUrl);
			}
			if(res == null) {
				res = matchResource(data.localRes, targetUrl);
			}
		}
		return res;
	}

	private static MediaUrl matchResource(MediaUrl[] mediaUrls, String targetImgSrc) {
		if (mediaUrls != null) {
			// Null slots are skipped, and a null target never matches, so it yields null.
			for (int j = 0; j < mediaUrls.length; j++) {
				if (mediaUrls[j] != null
						&& targetImgSrc != null
						&& targetImgSrc.equalsIgnoreCase(mediaUrls[j].mUrl)) {
					return mediaUrls[j];
				}
			}
		}
		return null;
	}

	public static MediaData parseMediaData(HtmlElement mediatypeElement) {
		MediaData mediaData = new MediaData();
		// 多媒体的 src 属性
		mediaData.src = mediatypeElement.getAttribute("src");
		
						// 解析 online
						mediaData.onlineRes = parseQutalityRes(mediatypeElement,
								"online");

						// 解析 download
						mediaData.downloadRes = parseQutalityRes(
								mediatypeElement, "download");

						// 解析 local
						mediaData.localRes = parseQutalityRes(mediatypeElement,
								"local");

						// 媒体的img 标签
						ElementList imgElements = mediatypeElement
								.getElementsByTag("img");

						if (imgElements != null) {
							// filepath属性
							String imgSrc = imgElements.getAttribute(
									"filepath");

							// 如果filepath属性无效。使用src属性
							if (imgSrc == null || imgSrc.length() <= 0) {
								imgSrc = imgElements.getAttribute("src");
							}

							// img中的src，分别记录filepath属性
							mediaData.imageAttr[0] = imgSrc;

							// 记录 width 属性值
							mediaData.imageAttr[1] = imgElements.getAttribute(
									"width");

							// 记录 height 属性值
							mediaData.imageAttr[2] = imgElements.getAttribute(
									"height");
						}
		return mediaData;
	}
	
	/**
	 * 把品质信息的解析放在了此方法里。
	 */
	private static MediaUrl[] parseQutalityRes(final HtmlElement mediatypeElement,
			final String string) {
		// A fresh three-slot array is returned even when the tag is absent, so the parsed resource
		// arrays are never null.
		MediaUrl[] qualityUrls = new MediaUrl[3];
		ElementList onlineElements = mediatypeElement.getElementsByTag(string);

		// Only the first element with the given tag is read.
		if (onlineElements != null && onlineElements.size() > 0) {
			// 取第一个来源元素
			HtmlElement tempElements = onlineElements
					.getElement(0);

			ElementList midElements = tempElements
					.getElementsByTag("mid");

			// 中等品质存放在[0]
			if (midElements != null && midElements.size() > 0) {
				// The URL is the text of the mid child, tagged with this source type.
				qualityUrls[0] = new MediaUrl(midElements.getText(), string,
						MediaQuality.MEDIUM);
			}

			ElementList highElements = tempElements
					.getElementsByTag("high");

			// 高品质存放在[1]
			if (highElements != null && highElements.size() > 0) {
				qualityUrls[1] = new MediaUrl(highElements.getText(), string,
						MediaQuality.HIGH);
			}

			ElementList lowElements = tempElements
					.getElementsByTag("low");

			// 低品质存放在[2]
			if (lowElements != null && lowElements.size() > 0) {
				qualityUrls[2] = new MediaUrl(lowElements.getText(), string,
						MediaQuality.LOW);
			}
		}
		return qualityUrls;
	}

	/**
	 * Maps the quality to its slot (LOW to 2, MEDIUM to 0, HIGH to 1) and takes it from online,
	 * then download, then local. For example, HIGH with only downloadRes[1] set returns
	 * downloadRes[1]. Returns null when no source has that quality.
	 */
	public MediaUrl findQualityResource(MediaQuality quality) {
		MediaUrl result = null;
		switch (quality) {
		case LOW:
			if(onlineRes[2] != null)
				result = onlineRes[2];
			if(result == null && downloadRes[2] != null)
				result = downloadRes[2];
			if(result == null && localRes[2] != null)
				result = localRes[2];
			break;
		case MEDIUM:
			if(onlineRes[0] != null)
				result = onlineRes[0];
			if(result == null && downloadRes[0] != null)
				result = downloadRes[0];
			if(result == null && localRes[0] != null)
				result = localRes[0];
			break;
		case HIGH:
			if(onlineRes[1] != null)
				result = onlineRes[1];
			if(result == null && downloadRes[1] != null)
				result = downloadRes[1];
			if(result == null && localRes[1] != null)
				result = localRes[1];
			break;
		default:
			break;
		}
		return result;
	}
}
