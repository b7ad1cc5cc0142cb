/*
 * Router action that opens LocalBookReader with book fields copied from the data map and returns
 * code 0. It also sets recover_reader to true and the source extra to "OfflineOperation". Missing
 * keys are passed as null extras.
 */
package com.obletec.action;

import android.content.Context;
import android.content.Intent;

import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.reader.LocalBookReader;

import java.util.HashMap;

public final class LocalReaderAction extends ActionHandler{

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public ActionResult execute(Context context, HashMap<String, String> dataMap) {
        Intent intent = new Intent(context, LocalBookReader.class);
        String contentId = dataMap.get("contentId");
        String chapterId = dataMap.get("chapterId");
        String filePath = dataMap.get("filePath");
        String smallLogo = dataMap.get("smallLogo");
        String bigLogo = dataMap.get("bigLogo");
        String offsetString = dataMap.get("offset");
        int offset = 0;
        try {
            // Integer.parseInt throws NumberFormatException for a null, empty or non-numeric
            // value, so a missing or bad "offset" falls back to 0, while "12" gives 12.
            offset = Integer.parseInt(offsetString);
        } catch(NumberFormatException ignored) {
            // nothing to do
        }

        intent.putExtra("CONTENT_ID_TAG", contentId);
        intent.putExtra("CHAPTER_ID_TAG", chapterId);
        // The file path goes under LocalBookReader's own key constant, while ReaderAction uses
        // "PATH" for BookReader.
        intent.putExtra(LocalBookReader.EXTRA_FILE_PATH, filePath);
        intent.putExtra("SMALL_LOGO_TAG", smallLogo);
        intent.putExtra("BIG_LOGO_TAG", bigLogo);
        intent.putExtra("CHAPTER_NUM_TAG", offset);
        intent.putExtra("recover_reader", true);
        intent.putExtra(LocalBookReader.EXTRA_FROM, "OfflineOperation");
        context.startActivity(intent);

        ActionResult actionResult = new ActionResult.ActionResultBuilder()
            .setCode(0)
            .setMessage("launch local reader activity")
            .setData(null)
            .setExtra("")
            .build();
        return actionResult;
    }

}
