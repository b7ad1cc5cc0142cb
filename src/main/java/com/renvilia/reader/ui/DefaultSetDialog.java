/*
 * Builds a panel view that inflates the default_set_dialog layout and adds it as its only child.
 * The child's width follows the screen width in portrait or the screen height in landscape, and
 * its height wraps the content.
 */
package com.renvilia.reader.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class DefaultSetDialog extends RelativeLayout {

    private View defaultSetView = null;

    public DefaultSetDialog(Context context) {
        super(context);
        LayoutInflater layoutInflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        defaultSetView = layoutInflater.inflate(R.layout.default_set_dialog, null);
        // Width comes from getCenterMenuAdapterWidth and the height wraps the content; the panel
        // type, flags and transparent pixel format travel in the parameters passed to addView.
        WindowManager.LayoutParams mWlp = new WindowManager.LayoutParams(
                getCenterMenuAdapterWidth(context), LayoutParams.WRAP_CONTENT, 0, 0,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_DITHER,
                PixelFormat.TRANSPARENT);
        addView(defaultSetView, mWlp);
    }

    /**
     * Returns the screen extent along the current orientation's short side in
     * landscape (height) or the width in portrait; 0 otherwise.
     */
    public int getCenterMenuAdapterWidth(Context context) {
        int centerMenuAdapterWidth = 0;
        // Example: a display reporting 720 by 1280 pixels in portrait gives widthPixels 720; the
        // same screen in landscape reports heightPixels 720, so both orientations give 720.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DisplayMetrics dm = new DisplayMetrics();
            dm = context.getApplicationContext().getResources().getDisplayMetrics();
            int screenWidth = dm.heightPixels;
            centerMenuAdapterWidth = screenWidth;
        }
        else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            DisplayMetrics dm = new DisplayMetrics();
            dm = context.getApplicationContext().getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            centerMenuAdapterWidth = screenWidth;
        }
        return centerMenuAdapterWidth;
    }
}
