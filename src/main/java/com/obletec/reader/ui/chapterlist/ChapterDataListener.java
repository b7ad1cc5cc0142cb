/*
 * Receives chapter JSON, either fetched with response info or as a message with an offline title,
 * plus a total.
 */
package com.obletec.reader.ui.chapterlist;

import com.obletec.utils.model.ResponseInfo;

public interface ChapterDataListener {
	void onChapterFetched(String jsonData, ResponseInfo responseInfo, int total);

	void onChapterMessage(String jsonData, String offlineTitle, int total);

}
