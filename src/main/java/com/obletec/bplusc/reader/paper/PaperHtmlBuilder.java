/*
 * Turns an ImgGroupBlock into a complete XHTML page string for a swipeable image viewer. build
 * starts a new html buffer, writes the head and the wrapping divs, and then calls appendImages to
 * add one table-wrapped slide per ImgBlock. After that it closes three divs and adds the scripts.
 * Every text value placed into the markup goes through encode, and each slide's caption comes from
 * getImageDescription. Any exception during building is printed, and the result is then null.
 */
package com.obletec.bplusc.reader.paper;

import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;

public final class PaperHtmlBuilder {
	private ImgGroupBlock paper;
	/**
	 * Output buffer shared by build and its helpers; it is only non-null once build has started,
	 * so appendImages and appendDivEnd rely on build creating it first.
	 */
	private StringBuilder html = null;
	
	public PaperHtmlBuilder(ImgGroupBlock paper) {
		this.paper = paper;
	}
	
	public String build() {
		try {
			// A fresh buffer on each call lets build run more than once on the same instance
			// without mixing pages.
			html = new StringBuilder();
			html.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			html.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">");
			html.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">");
			html.append("<head><title>" + encode(paper.getImgAlt()) + "</title>");
			html.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />");
			html.append("<meta http-equiv=\"Cache-control\" content=\"no-cache\" />");
			html.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=2.0\" />");
	        html.append("</head>") ;
	        html.append("<body class=\"viewpicbody\">");
			html.append("<style type=\"text/css\">body { background-color:#191919;}</style>");
			html.append("<div id=\"bgColor\">");
			html.append("<div class=\"viewpicback\"><div class=\"bgicon\"><a href=\"javascript:goBack(token);\"></a></div></div>");
			html.append("<div id=\"content_tj\">");
			// The strip starts hidden and untransformed; the inline script below makes it visible
			// only after sizing it in window.onload.
			html.append("<div id=\"imgs_tj\" style=\"-webkit-transition: 0ms; -webkit-transform: translate3d(0, 0, 0);visibility:hidden;\">");
			appendImages();
			// These three closings match imgs_tj, content_tj and bgColor, in that order;
			// viewpicback was already closed inline.
			appendDivEnd();
			appendDivEnd();
			appendDivEnd();
			html.append("</body>");
			html.append("<script src=\"file:///android_asset/js/jquery-1.8.2.min.js\"></script>");
			html.append("<script src=\"file:///android_asset/js/js_all_paper.js\"></script>"); 
			// On load the script sets each slide to the window width and makes the strip 100% wide
			// per slide, so 5 slides give 500%. It caps image size to the window, then copies
			// data-src into src for only the first two images.
			html.append("<script charset=\"utf-8\">\r\nvar IMG_WIDTH;\r\nvar imgs = document.getElementsByName(\"ImgUrlStr\");\r\nvar maxImages = imgs.length;\r\n$(\".picinfo2\").html(maxImages);\r\nwindow.onload = function() {\r\n IMG_WIDTH = $(window).width();\r\n\t$('#imgs_tj .nav_content_list').css(\"width\", IMG_WIDTH);\r\n\t$('#imgs_tj .pictitle').css(\"width\", IMG_WIDTH - 20);\r\n\tvar winHeight = $(window).height();\r\n\t$('#imgs_tj').width(100 * $(\".nav_content_list\").size() + \"%\");\r\n\t$(\"#bgColor\").addClass(\"viewpicbody\");\r\n\t$(\"#bgColor\").css(\"width\", IMG_WIDTH);\r\n\t$(\"#bgColor\").css(\"height\", winHeight);\r\n\t$(\".tableBox\").css(\"height\", winHeight - 40);\r\n $(\"#imgs_tj img\").css(\"max-width\", IMG_WIDTH);\r\n $(\"#imgs_tj img\").css(\"max-height\", winHeight);\r\n\t$('#imgs_tj').css(\"visibility\", \"visible\");\r\n\tvar imgS = $(\"img[name='ImgUrlStr']\", \".nav_content_list\");\r\n\tfor (t = 0; t < 2; t++) {\r\n\t\timgS.eq(t).attr(\"src\", imgS.eq(t).attr(\"data-src\"));\r\n\t}\r\n}\r\n</script>");		    
			html.append("</html>");
			return html.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when an exception was caught above.
		return null;
	}
	
	private void appendImages() {
		// The zoom toggle is attached to every image except when the device reports API level 20,
		// where the attribute is left out.
		String onclick = (Build.VERSION.SDK_INT != 20) ? "onclick=\"javascript:toggleZoom()\" " : "";
		ArrayList<ImgBlock> imgGroup = this.paper.imgGroup;
		// A null or empty group still yields a full page, just with no slides.
		if (imgGroup != null) {
			int length = imgGroup.size();
			if (length > 0) {
				for (int i = 0; i < length; i++) {
					ImgBlock imgBlock = imgGroup.get(i);
					// Both src and data-src get the same URL, so the script's copy of data-src
					// into src for the first two images writes back the value they already have.
					html.append("<div class=\"nav_content_list\"><table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" class=\"tableBox\">")
						.append("<tr><td align=\"center\" valign=\"center\">")
						.append("\t<img src=\"" + encode(imgBlock.getImgSrc()) + "\" alt=\"" + encode(getImageDescription(imgBlock)) + "\"")
						.append("\tclass=\"mw95\" data-src=\"" + encode(imgBlock.getImgSrc()) + "\" name=\"ImgUrlStr\" " + onclick + "/>")
						.append("<div class=\"pictitle\">")
						.append("\t<span> " + encode(imgBlock.getImgPosition()) + "</span>")
						.append("<div class=\"picinfo\">");
					html.append(encode(getImageDescription(imgBlock)));
					html.append("</div></div></td></tr></table></div>");
				}
			}
		}
	}
	
	/**
	 * Falls back from content to alt when content is null, empty or the literal text null; an alt
	 * that is null or the text null becomes empty. Text over 60 characters keeps its first 60 and
	 * gets two ellipsis characters, so 75 characters become 62.
	 */
	private static String getImageDescription(ImgBlock imgBlock) {
		String description = imgBlock.getImgContent();
		if (description == null || "null".equalsIgnoreCase(description) || "".equals(description)) {
			description = imgBlock.getImgAlt();
			if (description == null || "null".equalsIgnoreCase(description)) {
				description = "";
			}
		}
		if (description.length() > 60) {
			description = description.substring(0, 60) + "\u2026\u2026";
		}
		
		return description;
	}
	
	private void appendDivEnd() {
		html.append("</div>");
	}
	
	private static String encode(String text) {
		// A null value is written as the four letters null rather than left blank; other text has
		// its HTML special characters escaped.
		return text == null ? "null" : TextUtils.htmlEncode(text);
	}
}
