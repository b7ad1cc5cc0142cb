package com.obletec.bplusc.shakelottery;

import android.view.View;

/**
 * The abstract button of the shake screen opens the detail page of the draw.
 */
final class AbstractClickListener implements View.OnClickListener {

    final ShakelotteryActivity activity;

    AbstractClickListener(ShakelotteryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ShakelotteryActivity.openDetailPage(activity);
    }
}
