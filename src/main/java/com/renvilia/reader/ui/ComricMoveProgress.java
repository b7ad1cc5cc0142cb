package com.renvilia.reader.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * The spinner the comic and magazine readers lay over their page while they move to another
 * one; it starts hidden.
 */
public class ComricMoveProgress extends LinearLayout {

    public ComricMoveProgress(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context));
        setVisibility(View.GONE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
