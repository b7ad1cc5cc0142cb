/*
 * Resend listener keyed by the request code given at construction. On retry, code 2 requests the
 * content again, and 8 requests the audio info. Codes 4 and 15 go through
 * LoginManager.requireLogin with the bookmark and vote agents respectively. Other codes do
 * nothing. Declining closes the reader only for code 2; for any other code it does nothing.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.utils.ResendListener;

/**
 * 重试监听
 */
final class RetryListener implements ResendListener
{
    RetryListener(MagazineReader owner, int i)
    {
        reader = owner;
        requestCode = i;
    }

    final MagazineReader reader;
    final int requestCode;

    @Override
    public final void resendRequest(boolean retry)
    {
        if (retry)
        {
        	/* 请求正文内容 */
            if (requestCode == 2)
            {
                reader.requestContent();
            }
            else if (requestCode == 4)
            {
            	/* 
            	 * 检查是否已收藏,是否登陆
            	 */
                LoginManager.requireLogin(reader.context,
                		reader.bookMarkAgent);
            }
            else if (requestCode == 8)
            {
            	/*
            	 * 请求阅读页面播放语音信息
            	 */
                reader.requestAudioInfo();
            }
            else if (requestCode == 15)
            {
            	/*
            	 * 投票前检查是否登陆
            	 */
                LoginManager.requireLogin(reader.context,
                		reader.voteAgent);
            }
        }
        else
        {
        	/*
        	 * 不重试，返回上个页面
        	 */
            if (requestCode == 2)
            {
               reader.closeReader();
            }
        }
    }
}
