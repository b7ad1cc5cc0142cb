package com.obletec.bplusc.websearch;

import android.os.Message;

import com.obletec.bplusc.reader.voicesearch.VoiceSearchController;
import com.obletec.uilib.permission.PermissionCallback;

/**
 * The answer to the microphone request of a voice press on a search screen: granted, the
 * listening starts; refused, the dialog that leads to the settings shows.
 */
final class RecordAudioPermissionCallback implements PermissionCallback {
    private final WebSearchActivity searchActivity;
    private final WebSearchResultPage resultPage;
    final Message message;

    RecordAudioPermissionCallback(WebSearchActivity activity, Message message) {
        this.searchActivity = activity;
        this.resultPage = null;
        this.message = message;
    }

    RecordAudioPermissionCallback(WebSearchResultPage page, Message message) {
        this.searchActivity = null;
        this.resultPage = page;
        this.message = message;
    }

    @Override
    public final void onGranted() {
        VoiceSearchController voiceSearch = searchActivity != null
                ? searchActivity.voiceSearchHelper : resultPage.voiceSearchHelper;
        if (voiceSearch != null) {
            voiceSearch.startRecognition();
        }
    }

    @Override
    public final void onDenied() {
        showSettingsDialog();
    }

    @Override
    public final void onNeverAsk() {
        showSettingsDialog();
    }

    private void showSettingsDialog() {
        if (searchActivity != null) {
            searchActivity.showRecordAudioPermissionDialog(searchActivity);
        } else {
            WebSearchResultPage.showAudioPermissionDialog(resultPage, resultPage);
        }
    }
}
