/*
 * Runs on a new thread started by startProgress; cancels any queued progressTask and reposts it on
 * loopHandler after one second, so at most one copy is queued.
 */
package com.obletec.bplusc.reader.comic;

/**
 * 开始播放进度件
 */
final class ProgressStartTask implements Runnable
{
    final ComicPlayerView2 view;

    /**
     * 构造方法
     * @param host 播放器对象
     */
    ProgressStartTask(ComicPlayerView2 host)
    {
        view = host;
    }

    @Override
    public final void run()
    {
        if (view.loopHandler != null)
        {
            view.loopHandler.removeCallbacks(view.progressTask);
            view.loopHandler.postDelayed(view.progressTask, 1000);
        }
    }
}
