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
        // A retry requests the page that failed again; giving up rolls the page index back to the
        // last page that loaded.
        if (resendRequest)
        {
            owner.requestPage();
        }
        else
        {
            owner.pageIndex = owner.previousPageIndex;
            owner.dismissDialog();
        }
    }
}
