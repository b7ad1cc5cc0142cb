package com.renvilia.reader.ui;

import android.view.ViewGroup;
import android.widget.LinearLayout;

/** The layout sizes of the shopping cart's views. */
public final class ShoppingCartUtil {

    /** Fills the parent both ways. */
    public static final LinearLayout.LayoutParams FF = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /** Fills the parent's width, as high as the content. */
    public static final LinearLayout.LayoutParams FW = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    private ShoppingCartUtil() {
    }
}
