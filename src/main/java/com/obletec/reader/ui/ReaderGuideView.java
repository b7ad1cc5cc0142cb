package com.obletec.reader.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obletec.reader.R;
import com.obletec.utils.settings.ReaderSettings;

/**
 * The guide put over the reader's page while the reader's guide is due: a tip over the whole
 * page, closed by a touch. The anchor is the view the guide points at (the bookmark pull view).
 */
public class ReaderGuideView extends FrameLayout {

    private static ReaderGuideView current;
    private final View anchor;

    public ReaderGuideView(Context context, View anchor) {
        super(context);
        this.anchor = anchor;
        setBackgroundColor(0xCC000000);
        TextView tip = new TextView(context);
        tip.setText(R.string.reader_guide_tap);
        tip.setTextColor(0xFFFFFFFF);
        tip.setGravity(Gravity.CENTER);
        addView(tip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Put over the page only while the reader's guide is still due (ReaderSettings); shown
        // once, as BookReader.showGuideIfNeeded shows its guide.
        if (context instanceof Activity && ReaderSettings.isGuideEnabled()) {
            ((Activity) context).addContentView(this,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ReaderSettings.disableGuide();
        }
        current = this;
    }

    /** Draws the shown guide again, after the theme changed. */
    public static void refresh() {
        if (current != null) {
            current.invalidate();
        }
    }

    public View getAnchor() {
        return anchor;
    }

    /** Whether the point, in the window's coordinates, falls on the guide. */
    public boolean isInside(int x, int y) {
        Rect bounds = new Rect();
        return getGlobalVisibleRect(bounds) && bounds.contains(x, y);
    }

    public void dismiss() {
        setVisibility(View.GONE);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (current == this) {
            current = null;
        }
    }
}
