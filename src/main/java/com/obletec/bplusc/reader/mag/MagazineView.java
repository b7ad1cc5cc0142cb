package com.obletec.bplusc.reader.mag;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.huawei.ireader.utils.DataObserver;
import com.solnorix.mag.Vmag;

import java.util.ArrayList;
import java.util.List;

/**
 * 电子杂志的显示控件: 持有杂志引擎 (Vmag), 打开本地包或在线请求到的内容, 把引擎的回调 (加载完成, 翻页,
 * 全屏切换, 到达末页, 解析失败) 交给阅读页 (ViewListener). 加载时显示进度圈, handler 的消息 0 隐藏它,
 * 消息 1 显示它.
 */
public class MagazineView extends FrameLayout implements DataObserver {

    /** What the view tells the reader. */
    public interface ViewListener {
        /** Online content: the view has no file yet and asks the reader to request it. */
        void onContentRequest();

        /** The magazine is parsed and shown. */
        void onLoaded();

        /** The page changed or the screen mode was toggled. */
        void onPageChange(boolean fullScreen, Vmag vmag);

        /** The last page was reached. */
        void onReachEnd();

        /** The engine could not parse the content (its state code). */
        void onError(int state);
    }

    private static final List<MagazineView> VIEWS = new ArrayList<MagazineView>();

    public Vmag vmag;

    private ViewListener listener;

    private final ProgressBar loadingView;

    private boolean fullScreen = true;

    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadingView.setVisibility(msg.what == 1 ? View.VISIBLE : View.GONE);
        }
    };

    public MagazineView(Context context) {
        super(context);
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(View.GONE);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        synchronized (VIEWS) {
            VIEWS.add(this);
        }
    }

    /** Shows again the pages of every open magazine view (the reader comes back to the front). */
    public static void resumeAll() {
        synchronized (VIEWS) {
            for (MagazineView view : VIEWS) {
                if (view.vmag != null) {
                    view.vmag.invalidate();
                }
            }
        }
    }

    public final void setViewListener(ViewListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the magazine: a downloaded package at filePath, or (online, filePath null) the content
     * that the reader requests and hands to loadFile.
     */
    public final void load(String filePath, boolean isOnline, int page) {
        if (vmag == null) {
            vmag = new Vmag((Activity) getContext(), this, page);
            addView(vmag, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        vmag.setFullScreen(fullScreen);
        handler.sendEmptyMessage(1);
        if (filePath != null) {
            loadFile(filePath, page);
        } else if (isOnline && listener != null) {
            listener.onContentRequest();
        }
    }

    /**
     * The answer's information names the content by its path on the server: the content itself
     * comes in the answer's next part, which the reader opens with loadFile(path, page).
     */
    public final void loadFile(String contentPath) {
        handler.sendEmptyMessage(1);
    }

    /** Opens the content saved at filePath, at the given page (-1: from its first page). */
    public final void loadFile(String filePath, int page) {
        if (vmag == null) {
            load(null, false, page);
        }
        vmag.reStart(page);
        vmag.open(filePath);
    }

    public final int getCurrentPage() {
        return vmag == null ? 0 : vmag.getCurPageNum();
    }

    public final int getPageCount() {
        return vmag == null ? 0 : vmag.getPageCount();
    }

    public final void jumpToPage(int page) {
        if (vmag != null) {
            vmag.jumpPage(page);
        }
    }

    public final void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        if (vmag != null) {
            vmag.setFullScreen(fullScreen);
        }
    }

    public final void stop() {
        handler.removeCallbacksAndMessages(null);
        if (vmag != null) {
            vmag.release();
        }
    }

    public final void destroy() {
        stop();
        removeAllViews();
        vmag = null;
        listener = null;
        synchronized (VIEWS) {
            VIEWS.remove(this);
        }
    }

    // ---- the engine's callbacks ----

    @Override
    public void vmagParseMessage(int state) {
        if (state != 1) {
            handler.sendEmptyMessage(0);
            if (listener != null) {
                listener.onError(state);
            }
        }
    }

    @Override
    public void isloaded(boolean loaded) {
        if (loaded) {
            handler.sendEmptyMessage(0);
            if (listener != null) {
                listener.onLoaded();
            }
        }
    }

    @Override
    public void isJump(boolean jump) {
        if (jump && listener != null && vmag != null) {
            listener.onPageChange(vmag.isFullScreen(), vmag);
        }
    }

    @Override
    public void clickScreen(boolean click) {
        if (listener != null && vmag != null) {
            listener.onPageChange(vmag.isFullScreen(), vmag);
        }
    }

    @Override
    public void EndOfMag(boolean end) {
        if (end && listener != null) {
            listener.onReachEnd();
        }
    }
}
