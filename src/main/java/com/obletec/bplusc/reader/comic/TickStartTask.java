/*
 * Runs on a new thread started by startTicker; counts the start in tickCount and reschedules
 * tickTask on tickHandler after 50 ms, removing any copy still queued.
 */
package com.obletec.bplusc.reader.comic;

/**
 * 动画定时刷新启动任务
 */
final class TickStartTask implements Runnable
{
    final ComicPlayerView2 view;

    /**
     * 构造方法
     * @param host 播放器对象
     */
    TickStartTask(ComicPlayerView2 host)
    {
        view = host;
    }

    @Override
    public final void run()
    {
        if (view.tickHandler != null)
        {
            ++view.tickCount;
            view.tickHandler.removeCallbacks(view.tickTask);
            view.tickHandler.postDelayed(view.tickTask, 50);
        }
    }
}
