package com.obletec.bplusc.reader.voicesearch;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.obletec.bplusc.bookshelf.ItemChoiceCallback;
import com.obletec.bplusc.bookshelf.SearchWordListener;
import com.obletec.bplusc.websearch.WebSearchActivity;
import com.obletec.bplusc.websearch.view.VoiceSearchFailureDialog;
import com.obletec.web.R;

import java.util.ArrayList;

/**
 * Voice search: listens once with the device's speech recognizer (the platform's
 * android.speech.SpeechRecognizer does the recognition) while a listening dialog shows, and hands
 * the first text recognized to the screen that asked (its SearchWordListener or
 * ItemChoiceCallback). Asked by a web page (with its search address), the text goes out as the
 * "VOICESEARCH" broadcast (KEYWORD, URL) that the web screens load; otherwise the search screen
 * opens with the text. A failure shows the voice search failure dialog.
 */
public final class VoiceSearchController implements RecognitionListener {

    /** Where the search comes from ("LocalVoiceSearch" for the search screens). */
    private final String source;
    /** The page that asked for the search (the bookstore's pages), if any. */
    private final String url;
    private Context context;
    private SearchWordListener searchWordListener;
    private ItemChoiceCallback resultCallback;
    private SpeechRecognizer recognizer;
    private Dialog dialog;

    public VoiceSearchController(Context context, String source, String url) {
        this.context = context;
        this.source = source;
        this.url = url;
    }

    public void setSearchWordListener(SearchWordListener listener) {
        this.searchWordListener = listener;
    }

    public void setResultCallback(ItemChoiceCallback callback) {
        this.resultCallback = callback;
    }

    /** The dialog shown while listening (null drops it, e.g. while the screen is paused). */
    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /** Starts listening; the result or the failure comes back through the listeners. */
    public void startRecognition() {
        if (context == null) {
            return;
        }
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            showFailure(context.getString(R.string.system_error));
            return;
        }
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(this);
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        showListening();
        recognizer.startListening(intent);
    }

    /** Ends the listening: what was heard so far is recognized. */
    public void stopRecognition() {
        if (recognizer != null) {
            recognizer.stopListening();
        }
    }

    private void showListening() {
        if (dialog == null) {
            VoiceSearchDialog listening = new VoiceSearchDialog(context);
            TextView text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            text.setText(R.string.voice_search_listening);
            listening.setContentView(text);
            dialog = listening;
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void dismissListening() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void showFailure(String text) {
        VoiceSearchFailureDialog failure = new VoiceSearchFailureDialog(context);
        failure.showError(1, text);
        failure.show();
    }

    private void deliver(String word) {
        if (searchWordListener != null) {
            searchWordListener.applySearchKeyword(word, null);
        } else if (resultCallback != null) {
            resultCallback.onItemsChosen(word, null);
        } else if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent("VOICESEARCH");
            intent.putExtra("KEYWORD", word);
            intent.putExtra("URL", url);
            context.sendBroadcast(intent);
        } else {
            Intent intent = new Intent(context, WebSearchActivity.class);
            intent.putExtra("channel", "0");
            intent.putExtra("VoiceText", word);
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    public void onResults(Bundle results) {
        dismissListening();
        ArrayList<String> words = results == null ? null
                : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (words == null || words.isEmpty() || TextUtils.isEmpty(words.get(0))) {
            showFailure(context.getString(R.string.recognition_error));
            return;
        }
        deliver(words.get(0));
    }

    @Override
    public void onError(int error) {
        dismissListening();
        if (context == null) {
            return;
        }
        switch (error) {
            case SpeechRecognizer.ERROR_NETWORK:
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                showFailure(context.getString(R.string.network_error_hint));
                break;
            case SpeechRecognizer.ERROR_AUDIO:
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                showFailure(context.getString(R.string.voice_record_error));
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                showFailure(context.getString(R.string.recognition_error));
                break;
            default:
                showFailure(context.getString(R.string.system_error));
                break;
        }
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }

    /** Stops listening and lets go of the recognizer (the screen goes away). */
    public void release() {
        dismissListening();
        if (recognizer != null) {
            recognizer.cancel();
            recognizer.destroy();
            recognizer = null;
        }
        dialog = null;
        searchWordListener = null;
        resultCallback = null;
    }

    /** Releases it for good: the screen that owned it is destroyed. */
    public void destroy() {
        release();
        context = null;
    }
}
