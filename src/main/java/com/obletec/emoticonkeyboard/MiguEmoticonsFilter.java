/*
 * Shows emoticon tags as images inside editable or static text. After a change, filter removes the
 * old image spans from the change point onward. If a single character was just deleted, it removes
 * the remains of a broken tag. It then finds bracketed tags, looks each up in MiguEmoticons, and
 * puts an image span over the tag's characters. spannableFilter does the same matching over a
 * whole Spannable without editing it.
 */
package com.obletec.emoticonkeyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.TextUtils;
import android.widget.EditText;

import com.obletec.emoticonkeyboard.interfaces.EmoticonFilter;
import com.obletec.emoticonkeyboard.utils.EmoticonsKeyboardUtils;
import com.obletec.emoticonkeyboard.widget.EmoticonSpan;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 过滤器
 */
public class MiguEmoticonsFilter extends EmoticonFilter {

	/**
	 * Passing this as the size makes emoticonDisplay use the drawable's own width and height
	 * instead of a square.
	 */
	public static final int WRAP_DRAWABLE = -1;
	// 匹配表情
	public static final Pattern XHS_RANGE = Pattern.compile("\\[" + "[\\u4e00-\\u9fa5]+" + "\\]");

	/**
	 * -1 means the size has not been measured yet. The first filter call replaces it with the edit
	 * field's font height, and later calls reuse that value, so changing the font afterwards does
	 * not resize images.
	 */
	private int emoticonSize = -1; // 表情大小

	public static Matcher getMatcher(CharSequence text) {
		return XHS_RANGE.matcher(text);
	}

	/**
	 * Matching runs on the text from start to the end, and the offsets are shifted back by start.
	 * For example, with "ab[微笑]" and start 2, the match 0..4 in "[微笑]" becomes a span over 2..6.
	 */
	@Override
	public void filter(EditText editText, CharSequence text, int start, int lengthBefore, int lengthAfter) {

		// 获取当前表情图标的大小(在程序中固定为当前字体的大小)
		emoticonSize = emoticonSize == -1 ? EmoticonsKeyboardUtils.getFontHeight(editText) : emoticonSize;

		// 先清空之前添加的所有表情
		clearSpan(editText.getText(), start, text.toString().length());
		
		// 删除按钮
		if (lengthBefore == 1 && lengthAfter == 0) {
			// A change of one character before and none after is a single deletion. deleteFilter
			// may move start back to the "[" of the tag it removed, so matching resumes from
			// there.
			start = deleteFilter(editText, text, start);
		}
		
		// 对当前输入的表情进行过滤,显示
		Matcher matcher = getMatcher(text.toString().substring(start, text.length()));
		
		// Each match is turned into an image only when the map knows the tag. Bracketed CJK text
		// that is not in the table stays plain.
		if (matcher != null) {
			while (matcher.find()) {
				String group = matcher.group();
				Integer integer = MiguEmoticons.miguEmoticonHashMap.get(group);
				if (integer != null) {
					String expression = integer.toString();
					if (!TextUtils.isEmpty(expression)) {
						emoticonDisplay(editText.getContext(), editText.getText(), expression, emoticonSize,
								matcher.start() + start, matcher.end() + start);
					}
				}
			}
		}
	}

	/**
	 * 删除表情
	 * @param editText
	 * @param text
	 * @param start
	 * @return
	 */
	private int deleteFilter(EditText editText, final CharSequence text, int start) {
		// The method looks back to the last "[" before the cursor and accepts it only within 4
		// characters. The longest tag, "[左哼哼]", is 4 characters once its "]" is gone.
		String beforString = text.toString().substring(0, start);
		int left = beforString.lastIndexOf("[");
		if (left >= 0 && start - left <= 4) {
			// Worked case: "[微笑]" with its "]" deleted leaves "[微笑" and start 3. left is 0 and 3 -
			// 0 <= 4, and the fragment "[微笑" is contained in the key "[微笑]".
			String expression = text.toString().substring(left, start);
			if (expression != null) {
				boolean isMiguExpression = false;
				Iterator<String> iter = MiguEmoticons.miguEmoticonHashMap.keySet().iterator();
				while (iter.hasNext()) {
					// 被删掉"]"后剩下的部分仍属于某个表情
					if (iter.next().contains(expression)) {
						isMiguExpression = true;
						break;
					}
				}
				if (isMiguExpression) {
					// The broken fragment is deleted from the live text, and the returned start
					// moves to left so the caller's matching begins where the tag used to be. In
					// the example above, that is 0..3 and then start 0.
					editText.getText().delete(left, start);
					start = left;
				}
			}
		}
		
		return start;
	}
	
	/**
	 * 表情过滤
	 * @param context
	 * @param spannable
	 * @param text
	 * @param height
	 * @return
	 */
	public static Spannable spannableFilter(Context context, Spannable spannable, CharSequence text, int height) {
		// The method is static and matches the whole text, so match offsets are used directly. A
		// height of WRAP_DRAWABLE keeps each drawable's own size.
		Matcher matcher = getMatcher(text);
		
		if (matcher != null) {
			while (matcher.find()) {
				String group = matcher.group();
				Integer integer = MiguEmoticons.miguEmoticonHashMap.get(group);
				if (integer != null) {
					String expression = integer.toString();
					if (!TextUtils.isEmpty(expression)) {
						emoticonDisplay(context, spannable, expression, height, matcher.start(), matcher.end());
					}
				}
			}
		}
		
		return spannable;
	}
	
	/**
	 * 删除表情
	 */
	private void clearSpan(Spannable span, int start, int end) {
		// An empty range is skipped. Otherwise every EmoticonSpan overlapping start..end is
		// removed so that the match pass can add the spans again.
		if (start != end) {
			EmoticonSpan[] spans = span.getSpans(start, end, EmoticonSpan.class);
			for (int i = 0; i < spans.length; i++) {
				span.removeSpan(spans[i]);
			}
		}
	}

	/**
	 * expressionName is the resource id turned into text by the callers. If getDrawable returns
	 * null, the text stays without a span.
	 */
	public static void emoticonDisplay(Context context, Spannable span,
			String expressionName, int emoticonSize, int start, int end) {
		Drawable drawable = getDrawable(context, expressionName);
		if (drawable != null) {
			if (emoticonSize == WRAP_DRAWABLE) {
				int width = drawable.getIntrinsicWidth();
				emoticonSize = drawable.getIntrinsicHeight();
				drawable.setBounds(0, 0, width, emoticonSize);

			} else {
				// A fixed size gives a square image. For example, a font height of 40 gives bounds
				// 0,0,40,40 whatever the drawable's own shape.
				drawable.setBounds(0, 0, emoticonSize, emoticonSize);
			}
			EmoticonSpan oneSpan = new EmoticonSpan(drawable);
			// SPAN_EXCLUSIVE_EXCLUSIVE keeps characters typed right before or after the tag
			// outside the image span.
			span.setSpan(oneSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
}
