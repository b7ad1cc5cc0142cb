package com.renvilia.reader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The count of a book in the cart: a minus button, the count and a plus button. A press changes
 * the count by one within 1 to 99 and tells the listener; getClickButtonValue tells which button
 * it was ("-1" or "+1"), so that the cart can send that change to the server.
 */
public class NumberPicker extends LinearLayout {

    public static final int MIN = 1;
    public static final int MAX = 99;

    public interface OnChangedListener {
        void onChanged(NumberPicker picker, int oldVal, int newVal);
    }

    private final Button mMinus;
    private final Button mPlus;
    private final TextView mText;
    private int mCurrent = MIN;
    private String mClickButtonValue;
    private OnChangedListener mListener;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mMinus = new Button(context);
        mMinus.setText("-");
        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
        mText.setMinEms(2);
        mPlus = new Button(context);
        mPlus.setText("+");
        addView(mMinus);
        addView(mText);
        addView(mPlus);
        mMinus.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                change("-1", mCurrent - 1);
            }
        });
        mPlus.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                change("+1", mCurrent + 1);
            }
        });
        setCurrent(MIN);
    }

    private void change(String button, int value) {
        if (value < MIN || value > MAX) {
            return;
        }
        int old = mCurrent;
        mClickButtonValue = button;
        setCurrent(value);
        setButtonState();
        if (mListener != null) {
            mListener.onChanged(this, old, value);
        }
    }

    public void setOnChangeListener(OnChangedListener listener) {
        mListener = listener;
    }

    public void setCurrent(int current) {
        mCurrent = Math.max(MIN, Math.min(MAX, current));
        mText.setText(String.valueOf(mCurrent));
    }

    public int getCurrent() {
        return mCurrent;
    }

    /** "+1" or "-1": the button of the last change. */
    public String getClickButtonValue() {
        return mClickButtonValue;
    }

    /** Disables the button that would leave the range. */
    public void setButtonState() {
        mMinus.setEnabled(mCurrent > MIN);
        mPlus.setEnabled(mCurrent < MAX);
    }
}
