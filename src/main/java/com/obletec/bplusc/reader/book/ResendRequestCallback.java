package com.obletec.bplusc.reader.book;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.reader.callback.ResultCallback;

/**
 * 重发请求
 */
final class ResendRequestCallback implements ResultCallback
{
    final ReaderSubscribeController presenter;

    final XmlPresenter requestHandler;

    final String chapterId;

    final String contentId;

    ResendRequestCallback(ReaderSubscribeController controller, XmlPresenter xmlPresenter, String chapterId, String contentId)
    {
        this.presenter = controller;
        this.requestHandler = xmlPresenter;
        this.chapterId = chapterId;
        this.contentId = contentId;
    }

    /**
     * A request is resent only when resendAgain is true and a handler exists. Every other case
     * reports onLoadFailed with the chapter and content ids. With no listener, nothing is
     * reported.
     */
    @Override
    public final void onResult(boolean resendAgain)
    {
        if (resendAgain)
        {
        	
        	/**
        	 * 重新发送请求
        	 */
            if (this.requestHandler != null)
            {
                this.requestHandler.reSendRequest();
            }
            else if (this.presenter.listener != null)
            {
                this.presenter.listener.onChapterUrl(this.chapterId, this.contentId);
            }
        }
        else if (this.presenter.listener != null)
        {
            this.presenter.listener.onChapterUrl(this.chapterId, this.contentId);
        }
    }
}
