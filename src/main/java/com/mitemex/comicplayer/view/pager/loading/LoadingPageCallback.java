package com.mitemex.comicplayer.view.pager.loading;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.mitemex.comicplayer.R;
import com.mitemex.comicplayer.view.hit.delegate.ComicPageCallback;

/**
 * The pager's own page callback, used until the player sets one: a loading dialog is shown while
 * the pager waits for a neighbouring chapter and closed when it arrives. Without an activity, or
 * once it is finishing, nothing is shown.
 */
public final class LoadingPageCallback implements ComicPageCallback {
    private final Context context;
    private ProgressDialog dialog;

    public LoadingPageCallback(Context context) {
        this.context = context;
    }

    @Override
    public final void onPageBegin() {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setMessage(context.getString(R.string.comic_loading));
            dialog.setCanceledOnTouchOutside(false);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public final void onPageEnd() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
