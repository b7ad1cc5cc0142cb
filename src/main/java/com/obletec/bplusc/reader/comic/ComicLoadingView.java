package com.obletec.bplusc.reader.comic;

import android.content.Context;

import com.obletec.bplusc.view.LoadingHintViewSmall;

/**
 * The chapter loading hint of the comic tools bar (ComicToolsBar.loadingView): it spins from
 * reset, when a chapter starts loading, until the reader marks the load finished.
 */
public class ComicLoadingView extends LoadingHintViewSmall {

    private boolean loadFinished = false;

    public ComicLoadingView(Context context) {
        super(context);
    }

    /** Shows the hint again for a new chapter. */
    public final void reset() {
        loadFinished = false;
        setVisibility(VISIBLE);
        start();
    }

    public final void setLoadFinished(boolean finished) {
        loadFinished = finished;
        if (finished) {
            stop();
        } else {
            start();
        }
    }

    public final boolean isLoadFinished() {
        return loadFinished;
    }
}
