/*
 * Login callback created when the service reports that a chapter needs login. On success it asks
 * ListeningBookController for the chapter info again. On failure or cancel, it shows the error
 * state if nothing is playing. Otherwise it reselects the playing track in the list and shows that
 * track's info.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.listenbook.BookInfo;

/**
 * 登录重试
 */
final class LoginRetryTask extends LoginCallback {
    final ListeningBookServiceCallback outer;
    final BookInfo track;
    final String trackId;

    LoginRetryTask(ListeningBookServiceCallback outer, BookInfo track, String trackId) {
        super();
        this.outer = outer;
        this.track = track;
        this.trackId = trackId;
    }

    @Override
    public final void execute() {
        // Requests the same track and id that triggered the login prompt.
        ListeningBookController.getInstance().requestChapterInfo(track, trackId);
    }

    @Override
    public final void onLoginFail(String message) {
        if (!ListeningBookActivity.getPlayerEngine().isPlaying()) {
            outer.activity.showError();
        } else {
            // Both the playing track and the list view must exist before the UI is resynced.
            if (ListeningBookActivity.getPlayerEngine().getCurrentTrack() != null && outer.activity.trackListView != null) {
                outer.activity.trackListView.selectItem(
                    ListeningBookActivity.getPlayerEngine().getCurrentTrack());
                ListeningBookActivity.updateBookInfo(
                    outer.activity, ListeningBookActivity.getPlayerEngine().getCurrentTrack());
            }
        }
    }

    @Override
    public final void onCancel() {
        if (!ListeningBookActivity.getPlayerEngine().isPlaying()) {
            outer.activity.showError();
        } else {
            // Handles cancel exactly as a login failure.
            if (ListeningBookActivity.getPlayerEngine().getCurrentTrack() != null && outer.activity.trackListView != null) {
                outer.activity.trackListView.selectItem(
                    ListeningBookActivity.getPlayerEngine().getCurrentTrack());
                ListeningBookActivity.updateBookInfo(
                    outer.activity, ListeningBookActivity.getPlayerEngine().getCurrentTrack());
            }
        }
    }
}
