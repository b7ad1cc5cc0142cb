/*
 * Polls the player on loopHandler's thread: it syncs playedPosition with the player's current
 * page, calls onTick, requests a redraw, sleeps 50 ms and reposts itself. The loop continues until
 * its callback is removed or the handler is nulled.
 */
package com.obletec.bplusc.reader.comic;

import android.widget.Toast;

import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.web.R;

/**
 * 播放进度更新任务
 */
final class ProgressUpdateTask implements Runnable
{

    final ComicPlayerView2 view;

    /**
     * 构造方法
     * @param host 播放器对象
     */
    ProgressUpdateTask(ComicPlayerView2 host)
    {
        view = host;
    }

    @Override
    public final void run()
    {
        try
        {
            //进度条滚动
            if (view.playedPosition >= 0 && view.player != null
                    && view.player.getCurrentPage() != view.playedPosition)
            {
                if (view.player != null)
                {
                    view.playedPosition = view.player.getCurrentPage();
                }
            }
            
            if (view.player != null)
            {
                view.player.onTick();
            }
            
            view.postInvalidate();

            // The sleep blocks the handler's thread and paces the loop, because the repost below
            // uses no delay.
            Thread.sleep(50);
        }
        catch (Exception e)
        {
            // A failure finishes the reader, and the task does not repost itself.
            e.printStackTrace();
            ToastUtil.showToastWithDuration(view.context, view.context.getString(R.string.logical_uadate_error), Toast.LENGTH_LONG);
            
            if (ComicReader.getInstance() != null)
            {
                if (ComicReader.getInstance().trackSuccessRate)
                {
                    PerformanceTracker.trackEventWithLabel(view.context, "successRate_comic_online", "others");                            
                }
                ComicReader.getInstance().finish();
            }
            return;
        }
        
        if (view.loopHandler != null)
        {
            // Once releaseHandlers has nulled loopHandler, the loop ends here.
            view.loopHandler.postDelayed(this, 0);
        }
    }
}
