/*
 * Splits a string into lines that fit a pixel width for a given Paint and gives each line its
 * drawing position. layoutLines walks the text and asks findBreakIndex how many characters the
 * next line takes. That method starts from Paint.breakText and moves the break left, so ASCII
 * words and symbol runs stay whole, closing punctuation never starts a line and opening brackets
 * never end one.
 */
package com.obletec.reader.util;

import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;

import java.util.ArrayList;
import java.util.List;

/** 解析文字 */
public final class TextLayout {
	public static List<LayoutLine> layoutLines(final String text, int maxWidth, float x,float y, int lineSpacing, Paint paint) {
		// Null paint or text returns null; empty text returns an empty list.
		if (paint == null || text == null) {
			return null;
		}
		List<LayoutLine> items = new ArrayList<LayoutLine>();
		int offset = 0;
		int charIndex;
		int textLength = text.length();
		FontMetrics fontAttr = paint.getFontMetrics();
		String str;
		int articleLineCount = 0;
		while (offset < textLength) {
			if (offset == 0) {
				// Skipping substring for the first line avoids copying the whole text.
				str = text;
			} else {
				str = text.substring(offset);
			}
			charIndex = findBreakIndex(str, maxWidth, paint);
			// A break of zero, as when the width is narrower than the next glyph, ends layout and
			// leaves the rest of the text unplaced.
			if(charIndex <= 0){
				break;
			}
			offset += charIndex;
			// Ascent is negative, so subtracting it puts the first baseline one ascent below y.
			// With ascent -20, lineSpacing 30 and y 10, the lines sit at 30, 60 and 90.
			float lineY = (articleLineCount * lineSpacing) - fontAttr.ascent + y;
			articleLineCount++;
			items.add(new LayoutLine(str.substring(0, charIndex), x, lineY));
		}
		return items;
	}

	/**
	 * 计算一行可容纳的字符数：不拆开英文单词，
	 * 行首不出现结束标点，行尾不出现开括号或开引号
	 */
	private static int findBreakIndex(String s, int maxWidth,Paint paint) {
		int breakIndex;
		if (paint == null || s == null) {
			return 0;
		}
		breakIndex = paint.breakText(s, true, maxWidth, null);
		if (breakIndex <= 0) {
			return breakIndex;
		}
		int strlen = s.length();
		int findNext = breakIndex + 0;
		int remove = 0;
		int removeL = 0;
		// Backs up over the ASCII letters that end just before the break. For ab cdef broken after
		// five characters, c and d are dropped, which leaves ab and a space.
		while (findNext < strlen && findNext > 0 && isAsciiLetter(s.charAt(findNext - 1))) {
			findNext--;
			remove++;
		}
		// Each cut applies only while the break stays above it, so a run that fills the whole line
		// is hard-broken and the line never shrinks to nothing.
		if (breakIndex > remove) {
			breakIndex -= remove;
		}
		// If the break lands on a non-space ASCII character, the printable-ASCII run before it
		// moves to the next line as well.
		if (findNext < strlen && findNext > 0 && isPrintableAscii(s.charAt(findNext))) {
			removeL = 0;
			while (findNext > 0 && isPrintableAscii(s.charAt(findNext - 1))) {
				findNext--;
				removeL++;
			}
			if (breakIndex > removeL) {
				breakIndex -= removeL;
			}
		}
		remove = 0;
		// Closing punctuation at the break would start the next line, so the break moves left and
		// the character before it goes along. 你好，… broken at two becomes the one-character line 你.
		while (findNext < strlen && findNext > 0 && isNotAllowSolitaryComma(s.charAt(findNext))) {
			findNext--;
			remove++;
		}
		if (breakIndex > remove) {
			breakIndex -= remove;
		}
		// After that shift the break may fall inside an ASCII word again, so the letters before it
		// move down too.
		if (findNext < strlen && findNext > 0 && isAsciiLetter(s.charAt(findNext))) {
			removeL = 0;
			while (findNext > 0 && isAsciiLetter(s.charAt(findNext - 1))) {
				findNext--;
				removeL++;
			}
			if (breakIndex > removeL) {
				breakIndex -= removeL;
			}
		}
		removeL = 0;
		// Opening brackets and quotes left at the end of the line move down to start the next one.
		while (findNext < strlen && findNext > 0 && isQuoteStartOnly(s.charAt(findNext - 1))) {
			findNext--;
			removeL++;
		}
		if (breakIndex > removeL) breakIndex -= removeL;
		return breakIndex;
	}

	private static boolean isQuoteStartOnly(final char c){
		return "[“（{【‘《〈「｛(".indexOf(c) != -1;
	}

	private static boolean isNotAllowSolitaryComma(final char c){
		return "，。、；：？！）}】…～—’》”,.;:?!．)〉｝］」]".indexOf(c) != -1;
	}

	private static boolean isPrintableAscii(final char c){
		return (c >= '!' && c <= '~');
	}

	private static boolean isAsciiLetter(final char c){
		return ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z'));
	}

	/**
	 * Holds one line's text and the x and baseline y computed by layoutLines.
	 */
	public static final class LayoutLine {
		String text;
		float x, y;

		public LayoutLine(String text, float x, float y) {
			this.text = text;
			this.x = x;
			this.y = y;
		}

		public String getText() {
			return text;
		}

		public float getY() {
			return y;
		}

		public float getX() {
			return x;
		}
	}
}
