/*
 * Builds a page's speech text by walking a TtsTag tree over TextChunks taken in list order.
 * buildText either joins all chunk texts or, when the root has children, calls appendSpan.
 * appendSpan recurses through the tags, wraps each tag that has a ttsValue in a span carrying that
 * value, and fills the gaps between child tags with appendChars. Both helpers return how many
 * chunks they appended, and callers add that to charBase so the next call resumes at the right
 * chunk index.
 */
package com.neusoft.html.page;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

final public class PageTextBuilder {

	/**
	 * Appends chunk texts from index idx until a chunk's offset reaches end, and returns the
	 * count: chunks at offsets 0,1,2,3 with idx 0 and end 2 append two. A given map gets one entry
	 * per appended chunk, from builder length to chunk index.
	 */
	private static int appendChars(int end, StringBuilder sb, List chunks,
			int idx, HashMap charValueToChunkMap) {
		int n = 0;
		if (chunks == null || chunks.size() == 0) {
			return n;
		}

		int tl = chunks.size();
		int base = sb.length();
		for (int i = idx; i < tl; i++) {
			TextChunk chunk = (TextChunk) chunks.get(i);
			if (chunk.offset >= end) {
				break;
			}
			sb.append(chunk.text);
			if (charValueToChunkMap != null) {
				charValueToChunkMap.put(base, idx);
			}
			n++;
			base++;
			idx++;
		}
		return n;
	}

	/** append span， 返回累加数 */
	private static int appendSpan(TtsTag parent, StringBuilder sb, List chunks,
			int startOffset, int endOffset, int charBase,
			HashMap charValueToChunkMap) {
		int n = 0;
		if (parent.endOffset <= startOffset || parent.startOffset > endOffset) {
			return n;
		}

		/** 先输出开始tag */
		if (parent.ttsValue != null) {
			String tag = "<span style=\"tts:" + parent.ttsValue + ";\">";
			int base = sb.length();
			int l = base + tag.length();
			if (charValueToChunkMap != null) {
				for (int i = base; i < l; i++) {
					charValueToChunkMap.put(i, charBase);
				}
			}
			sb.append(tag);
		}

		List kids = parent.getChildren();
		if (kids != null && kids.size() > 0) {
			// lastOffset holds where the previous child ended, so text before a child and after
			// the last child is written by appendChars.
			int lastOffset = parent.startOffset;
			Iterator it = kids.iterator();
			while (it.hasNext()) {
				TtsTag child = (TtsTag) it.next();
				if (child.endOffset <= startOffset
						|| child.startOffset > endOffset) {
					continue;
				}

				if (child.startOffset > lastOffset) {
					int sn = appendChars(child.startOffset, sb, chunks,
							charBase + n, charValueToChunkMap);
					n += sn;
				}
				int cn = appendSpan(child, sb, chunks, startOffset, endOffset,
						charBase + n, charValueToChunkMap);
				n += cn;
				lastOffset = child.endOffset;
			}
			if (lastOffset < parent.endOffset) {
				int sn = appendChars(parent.endOffset, sb, chunks, charBase + n,
						charValueToChunkMap);
				n += sn;
			}
		}else{
			int sn = appendChars(parent.endOffset, sb, chunks, charBase + n,
					charValueToChunkMap);
			n += sn;
		}

		/** 最后输出结束tag */
		if (parent.ttsValue != null) {
			String tag = "</span>";
			int base = sb.length();
			int l = base + tag.length();
			if (charValueToChunkMap != null) {
				for (int i = base; i < l; i++) {
					charValueToChunkMap.put(i, charBase);
				}
			}
			sb.append(tag);
		}

		return n;
	}

	public static String buildText(TtsTag root, List chunks) {
		if (chunks == null || chunks.size() <= 0) {
			return null;
		}

		StringBuilder sb = new StringBuilder();
		if (root != null && root.getChildren() != null
				&& root.getChildren().size() > 0) {
			TextChunk start = (TextChunk) chunks.get(0);
			TextChunk end = (TextChunk) chunks.get(chunks.size() - 1);
			// The range runs from the first chunk's offset to the last chunk's offset, and no
			// position map is kept.
			appendSpan(root, sb, chunks, start.offset, end.offset, 0, null);
		} else {
			Iterator it = chunks.iterator();
			while (it.hasNext()) {
				TextChunk chunk = (TextChunk) it.next();
				sb.append(chunk.text);
			}
		}

		return sb.toString();
	}
}
