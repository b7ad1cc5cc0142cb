package com.obletec.bplusc.reader.listeningbook;

import com.obletec.utils.ResendListener;

final class ChapterListRetryListener implements ResendListener
{
    final ChapterListLoader owner;
    
    ChapterListRetryListener(ChapterListLoader owner)
    {
        this.owner = owner;
    }
    
    /**
     * 重新发送请求
     * 
     * @param resendRequest
     * @see ResendListener#resendRequest(boolean)
     */
    @Override
    public final void resendRequest(boolean resendRequest)
    {
        // The page index is rolled back before either branch, so a retry requests the last page
        // that loaded and not the one that failed.
        owner.pageIndex = owner.previousPageIndex;

        if (resendRequest)
        {
            owner.requestPage();
        }
        else
        {
            owner.dismissDialog();
        }
    }
}
