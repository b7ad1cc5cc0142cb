/*
 * Hands results that worker threads and request answers post for the loader to its listener, on
 * the handler's thread. what 1 delivers a chapter list through onChapterFetched, and what 2
 * delivers a failure message through onChapterMessage. arg1 passes through unchanged as the out
 * code naming the load path.
 */
package com.obletec.reader.ui.chapterlist;

import android.os.Handler;
import android.os.Message;

import com.obletec.utils.model.ResponseInfo;

final class ChapterListHandler2 extends Handler {
    final ChapterListLoader owner;
    ChapterListHandler2 (ChapterListLoader source) {
        owner = source;
    }
    public final void handleMessage(Message msg) {
        // Once refresh() sets destroyed, any late message is dropped.
        if (!owner.destroyed) {
            int outCode = msg.arg1;
            ResponseInfo ri = null;
            switch (msg.what) {
                case 1:
                    StringBuilder sb = new StringBuilder();
                    sb.append("LOAD_SUCCESS mCallBack != null -> ");
                    sb.append(owner.callback != null);
                    if (owner.callback != null) {
                        // obj can be null, for example after an empty first page in
                        // onChapterPageResult, and the listener then gets a null list.
                        if (msg.obj != null && msg.obj instanceof ResponseInfo) {
                            ri = (ResponseInfo)msg.obj;
                        }
                        owner.callback.onChapterFetched(owner.contentId, ri, outCode);
                    }
                    break;
                    
                case 2:
                    if (owner.callback != null) {
                        String message = null;
                        if (msg.obj != null) {
                            // Server failures put the result code here, while cache failures leave
                            // it null.
                            message = (String)msg.obj;
                        }
                        owner.callback.onChapterMessage(owner.contentId, message, outCode);
                    }
                    break;
                    
                default:
                    break;
            }
            
        }
    }
}
