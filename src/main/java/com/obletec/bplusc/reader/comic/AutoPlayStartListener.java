/*
 * Starts auto-play from the reader UI. When reading online with no connection, it shows a network
 * toast and hands off to the reader's offline handler. Otherwise, when the display view is
 * toggled, it closes any open menu popup and the tools bar, marks the reader as auto-playing,
 * starts the play controller and sets the button to toggled.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

import com.obletec.utils.sms.NetworkManager;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class AutoPlayStartListener implements View.OnClickListener {
    final ComicReader reader;

    AutoPlayStartListener(ComicReader comicReader) {
        this.reader = comicReader;
    }

    @Override
    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // Both conditions must hold for the offline path, so local reading without a connection
        // falls through to the toggled check and can still auto-play.
        if (!NetworkManager.getInstance().isConnected() && ComicReader.isOnLine) {
            ToastUtil.showAppToastWithDuration(this.reader.getString(R.string.network_error_hint), 1);
            ComicReader.onAutoPlayOffline(this.reader);
        } else if (this.reader.displayView.toggled) {
            // The popup is dismissed only when the menu and its popup exist, the popup is created
            // and it is currently showing.
            if (!(this.reader.readerMenu == null || this.reader.readerMenu.popup == null || !this.reader.readerMenu.isPopupCreated())) {
                if (this.reader.readerMenu.popup.isShowing()) {
                    this.reader.readerMenu.popup.dismiss();
                }
            }
            this.reader.hideToolsBar();
            this.reader.autoPlaying = true;
            if (this.reader.playController != null) {
                this.reader.playController.startAutoPlay();
            }
            if (this.reader.displayView != null) {
                this.reader.displayView.setToggled(Boolean.valueOf(true));
            }
            this.reader.onAutoPlayStarted();
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
