/*
 * Answer to a resend prompt for a chapter list request; only request code 67 during the first load
 * is acted on. A yes records the content-and-page key in pendingRequests, shows loading and
 * reloads the current page. A no closes the screen.
 */
package com.obletec.bplusc.reader;

import com.obletec.utils.ResendListener;

final class ResendRequestCallback
        implements ResendListener
{
    final BookChapterList chapterList;
    final int requestCode;

    ResendRequestCallback(BookChapterList bookchapterlist, int requestcode)
    {
        chapterList = bookchapterlist;
        requestCode = requestcode;
    }

    @Override
    public final void resendRequest(boolean flag)
    {
        if (flag)
        {
            if (requestCode == 67 && chapterList.firstLoad)
            {
                if (chapterList.pendingRequests != null)
                {
                    chapterList.pendingRequests.add(chapterList.contentId + "_" + chapterList.pageNum);
                }
                chapterList.showLoading();
                BookChapterList bookchapterlist = chapterList;
                String s = chapterList.contentId;
                // The start index is one-based: pageNum 3 with pageSize 20 asks for 20 chapters
                // starting at index 41.
                bookchapterlist.loadChapters(chapterList.pageSize * (-1 + chapterList.pageNum) + 1, chapterList.pageSize); 
            }
        }else if (requestCode == 67 && chapterList.firstLoad){
            chapterList.finish();
        }
    }
}
