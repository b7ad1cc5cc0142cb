/*
 * Login callback for the magazine reader, whose handlers act only while MagazineReader.instance is
 * set. On success it turns off the progress bar, catching any exception so that loading still
 * proceeds. It then reloads the content if needReload is set, or requests it otherwise. Cancelling
 * or failing login closes the reader and releases the static instance, and a failure also logs an
 * online-read failure event.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.utils.analytics.PerformanceTracker;

/**
 * 杂志阅读页登录回调
 */
final class ReaderLoginCallback extends LoginCallback
{
    ReaderLoginCallback(MagazineReader owner)
    {
        reader = owner;
    }

    final MagazineReader reader;

    @Override
    public final void execute()
    {
        if (MagazineReader.instance != null)
        {
            try
            {
                reader.setProgressBar(false);
            }
            catch (Exception exception)
            {
                String tag = reader.tag;
                    new StringBuilder("setProgressBar Exception:").append(exception.toString());
            }
            
            if (reader.needReload)
            {
                reader.reloadContent();
            }
            else
            {
                reader.requestContent();
            }
        }
    }
    
    @Override
    public final void onCancel()
    {
        /*
         * 用户取消登录，页面返回
         */
        if (MagazineReader.instance != null)
        {
            reader.closeReader();
            MagazineReader.releaseInstance();
        }
    }
    
    @Override
    public final void onLoginFail(String s)
    {
        // The base-class failure handling runs before the reader is closed.
        super.onLoginFail(s);
        
        if (MagazineReader.instance != null)
        {
            /*
             * 登录失败
             */
            if (reader.isOnlineRead)
            {
                PerformanceTracker.trackEventWithLabel(reader.context, "successRate_magazine_online", "9009");
            }

            reader.closeReader();
            MagazineReader.releaseInstance();
        }
    }
}
