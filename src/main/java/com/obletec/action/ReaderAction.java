/*
 * Router action that opens BookReader with book fields from the data map, then sets
 * BookShelfView.pendingRefresh, and returns code 0. Missing keys go out as null extras.
 */
package com.obletec.action;

import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.bookshelf.BookShelfView;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.reader.BookReader;

import java.util.HashMap;

public final class ReaderAction extends ActionHandler{

	@Override
	public boolean isAsync() {
		return false;
	}

	@Override
    public ActionResult execute(Context context, HashMap<String, String> dataMap) {
        Intent intent = new Intent(context, BookReader.class);
        String contentId = dataMap.get("contentId");
        String chapterId = dataMap.get("chapterId");
        String filePath = dataMap.get("filePath");
        String smallLogo = dataMap.get("smallLogo");
        String bigLogo = dataMap.get("bigLogo");
        String offsetString = dataMap.get("offset");
        int offset = 0;
        try {
            // parseInt throws NumberFormatException on null, empty or non-numeric text, so a
            // missing "offset" becomes 0 while "5" becomes 5.
            offset = Integer.parseInt(offsetString);
        } catch(NumberFormatException ignored) {
            // nothing to do
        }
        String bookName = dataMap.get("bookName");
        String authorName = dataMap.get("authorName");
        intent.putExtra("CONTENT_ID_TAG", contentId);
        intent.putExtra("CHAPTER_ID_TAG", chapterId);
        // The path goes under "PATH" here, while LocalReaderAction uses LocalBookReader's own
        // constant.
        intent.putExtra("PATH", filePath);
        intent.putExtra("SMALL_LOGO_TAG", smallLogo);
        intent.putExtra("BIG_LOGO_TAG", bigLogo);
        intent.putExtra("CHAPTER_NUM_TAG", offset);
        intent.putExtra("BOOKNAME_TAG", bookName);
        intent.putExtra("AUTHOR_NAME_TAG", authorName);
        context.startActivity(intent);
        // The static flag is set on every launch, whatever the data map held, and only after
        // startActivity returns. If the launch throws, the flag is left unchanged.
        BookShelfView.pendingRefresh = true;
        ActionResult actionResult = new ActionResult.ActionResultBuilder()
            .setCode(0)
            .setMessage("launch reader activity")
            .setData(null)
            .setExtra("")
            .build();
        return actionResult;
    }
    
}
