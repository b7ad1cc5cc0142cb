package com.obletec.bplusc.websearch;

import android.Manifest;
import android.app.Activity;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.obletec.bplusc.reader.voicesearch.VoiceSearchController;
import com.obletec.uilib.permission.PermissionHelper;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.sms.NetworkManager;

/**
 * The voice bar of a search screen: pressing it starts listening (after asking for the
 * microphone when it is not granted yet), lifting the finger ends it. Offline, a press only says
 * that the network is down.
 */
final class VoiceTouchListener implements View.OnTouchListener {
    private final Activity screen;
    private final WebSearchActivity searchActivity;
    private final WebSearchResultPage resultPage;

    VoiceTouchListener(WebSearchActivity activity) {
        this.screen = activity;
        this.searchActivity = activity;
        this.resultPage = null;
    }

    VoiceTouchListener(WebSearchResultPage page) {
        this.screen = page;
        this.searchActivity = null;
        this.resultPage = page;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        VoiceSearchController voiceSearch = searchActivity != null
                ? searchActivity.voiceSearchHelper : resultPage.voiceSearchHelper;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!NetworkManager.getInstance().isNetworkAvailable()) {
                    ToastUtils.show(screen, screen.getString(com.obletec.web.R.string.network_error_hint));
                    return true;
                }
                if (voiceSearch == null) {
                    return true;
                }
                if (PermissionHelper.hasPermission(screen, Manifest.permission.RECORD_AUDIO)) {
                    voiceSearch.startRecognition();
                } else if (searchActivity != null) {
                    searchActivity.requestRecordAudioPermission(Message.obtain());
                } else {
                    WebSearchResultPage.requestAudioPermission(resultPage, Message.obtain());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (voiceSearch != null) {
                    voiceSearch.stopRecognition();
                }
                return true;
            default:
                return true;
        }
    }
}
