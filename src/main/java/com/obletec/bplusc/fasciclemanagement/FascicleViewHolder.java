/*
 * Holds one row's child views, created once in createView and reused by bindView through the row's
 * tag, so rebinding skips findViewById lookups.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * View holder of each item
 */
public final class FascicleViewHolder {
    TextView chapterNameView;
    TextView bookmarkView;
    LinearLayout stateLayout;
    LinearLayout contentLayout;
    LinearLayout rightLayout;
    ProgressBar progressBar;
    TextView stateButton;
    TextView sizeView;
    TextView dividerView;
}
