package com.obletec.emoticonkeyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The panel below a text field that stands in for the soft keyboard: it shows one of its function
 * views (the emoticons) by key, or stays open and empty while the soft keyboard shows
 * (key Integer.MIN_VALUE).
 */
public class FuncLayout extends LinearLayout {

    /** The key that leaves the panel to the soft keyboard. */
    public static final int DEF_KEY = Integer.MIN_VALUE;

    /** Hears the panel open (with its height) and close. */
    public interface OnFuncKeyBoardListener {
        void OnFuncPop(int height);

        void OnFuncClose();
    }

    private final SparseArray<View> funcViews = new SparseArray<View>();
    private final List<OnFuncKeyBoardListener> listeners = new ArrayList<OnFuncKeyBoardListener>();
    private int currentFuncKey = DEF_KEY;
    private int height = 0;

    public FuncLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Adds a function view under a key, hidden until showFuncView(key). */
    public void addFuncView(int key, View view) {
        if (funcViews.get(key) != null) {
            return;
        }
        funcViews.put(key, view);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setVisibility(GONE);
    }

    /** Opens the panel with the view of the key (the soft keyboard for DEF_KEY). */
    public void showFuncView(int key) {
        if (key != DEF_KEY && funcViews.get(key) == null) {
            return;
        }
        for (int i = 0; i < funcViews.size(); i++) {
            funcViews.valueAt(i).setVisibility(funcViews.keyAt(i) == key ? VISIBLE : GONE);
        }
        currentFuncKey = key;
        setVisibility(true);
        if (key != DEF_KEY) {
            for (OnFuncKeyBoardListener listener : listeners) {
                listener.OnFuncPop(height);
            }
        }
    }

    /** Closes the panel. */
    public void hideAllFuncView() {
        for (int i = 0; i < funcViews.size(); i++) {
            funcViews.valueAt(i).setVisibility(GONE);
        }
        currentFuncKey = DEF_KEY;
        setVisibility(false);
        for (OnFuncKeyBoardListener listener : listeners) {
            listener.OnFuncClose();
        }
    }

    public int getCurrentFuncKey() {
        return currentFuncKey;
    }

    /** True when no function view shows (the panel is closed or left to the soft keyboard). */
    public boolean isOnlyShowSoftKeyboard() {
        return currentFuncKey == DEF_KEY;
    }

    public void setVisibility(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    /** The panel takes the height of the soft keyboard. */
    public void updateHeight(int height) {
        this.height = height;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && height > 0) {
            params.height = height;
            setLayoutParams(params);
        }
    }

    public void addOnKeyBoardListener(OnFuncKeyBoardListener listener) {
        listeners.add(listener);
    }
}
