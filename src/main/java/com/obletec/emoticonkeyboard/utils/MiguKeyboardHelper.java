package com.obletec.emoticonkeyboard.utils;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.obletec.emoticonkeyboard.Constants;
import com.obletec.emoticonkeyboard.MiguEmoticons;
import com.obletec.emoticonkeyboard.MiguEmoticonsFilter;
import com.obletec.emoticonkeyboard.MiguEmoticonsKeyBoard;
import com.obletec.emoticonkeyboard.adpater.PageSetAdapter;
import com.obletec.emoticonkeyboard.data.PageSetEntity;
import com.obletec.emoticonkeyboard.widget.EmoticonsEditText;

import java.util.ArrayList;
import java.util.List;

/** Joins a text field to the emoticon keyboard, and shows emoticon codes in texts as images. */
public final class MiguKeyboardHelper {

    /** Emoticons on one page of the keyboard, and columns of its grid (the delete key fills it). */
    static final int EMOTICONS_PER_PAGE = 20;
    static final int COLUMNS = 7;

    public MiguKeyboardHelper() {
    }

    /**
     * Attaches the keyboard to the field: its emoticons (MiguEmoticons, in their order) go into
     * the field at the cursor, its delete key deletes like the soft keyboard's, and the codes in
     * the field show as images.
     */
    public static void initKeyBoard(Context context, final EmoticonsEditText editText, MiguEmoticonsKeyBoard keyBoard) {
        keyBoard.initEditView(editText);
        List<String> codes = new ArrayList<String>();
        for (String entry : MiguEmoticons.miguEmoticonArray) {
            codes.add(entry.substring(entry.indexOf(',') + 1));
        }
        PageSetAdapter adapter = new PageSetAdapter(new PageSetAdapter.EmoticonClickListener() {
            @Override
            public void onEmoticonClick(String code) {
                if (Constants.DELETE_CONTENT.equals(code)) {
                    editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                } else {
                    Editable text = editText.getText();
                    int start = Math.max(editText.getSelectionStart(), 0);
                    int end = Math.max(editText.getSelectionEnd(), 0);
                    text.replace(Math.min(start, end), Math.max(start, end), code);
                }
            }
        });
        adapter.add(new PageSetEntity(codes, EMOTICONS_PER_PAGE, COLUMNS));
        keyBoard.setAdapter(adapter);
    }

    /**
     * Attaches the keyboard to a web page's field: its emoticons go into the field that has the
     * focus in the web view, its delete key deletes there.
     */
    public static void initKeyBoardForWeb(final WebView webView, MiguEmoticonsKeyBoard keyBoard) {
        keyBoard.initEditViewForWebView(webView);
        List<String> codes = new ArrayList<String>();
        for (String entry : MiguEmoticons.miguEmoticonArray) {
            codes.add(entry.substring(entry.indexOf(',') + 1));
        }
        PageSetAdapter adapter = new PageSetAdapter(new PageSetAdapter.EmoticonClickListener() {
            @Override
            public void onEmoticonClick(String code) {
                if (Constants.DELETE_CONTENT.equals(code)) {
                    webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                } else {
                    webView.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), code, 0, 0));
                }
            }
        });
        adapter.add(new PageSetEntity(codes, EMOTICONS_PER_PAGE, COLUMNS));
        keyBoard.setAdapter(adapter);
    }

    /** Sets the text on the view with its emoticon codes drawn as images of the font's height. */
    public static void spannableEmoticonFilter(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        if (text == null) {
            textView.setText("");
            return;
        }
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        MiguEmoticonsFilter.spannableFilter(textView.getContext(), spannable, text,
                EmoticonsKeyboardUtils.getFontHeight(textView));
        textView.setText(spannable);
    }

    /** As spannableEmoticonFilter, for a note's text that starts with its private-note mark. */
    public static void spannableEmoticonFilterSpecial(TextView textView, String text) {
        spannableEmoticonFilter(textView, text);
    }
}
