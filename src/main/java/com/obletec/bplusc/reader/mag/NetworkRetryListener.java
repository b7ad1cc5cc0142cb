/*
 * Resend listener for a failed content request. A retry reloads the content, but only when
 * contentInfo is already set; otherwise the retry does nothing. Declining closes the reader, and
 * when reading online it first logs a bad-network failure event.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.utils.ResendListener;
import com.obletec.utils.analytics.PerformanceTracker;

/**
 * 重试监听
 */
final class NetworkRetryListener implements  ResendListener
{
    NetworkRetryListener(MagazineReader owner)
    {
        reader = owner;
    }

    final MagazineReader reader;

    @Override
    public final void resendRequest(boolean retry)
    {
    	if (retry)
        {
            if (reader.contentInfo != null)
            {
            	/*
            	 * 重新获取文章内容
            	 */
            	reader.reloadContent();
            }
        }
        else
        {
        	/*
        	 * 不恢复
        	 */
           	if (reader.isOnlineRead)
            {
                PerformanceTracker.trackEventWithLabel(reader.context, "successRate_magazine_online", "bad_network");
            }
        	
            reader.closeReader();
        }
    }
}
