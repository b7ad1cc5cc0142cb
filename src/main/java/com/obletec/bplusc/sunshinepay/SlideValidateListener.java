/*
 * Reacts to the slide check: a pass starts payment on the manager, and a fail shows the slide
 * warning string in the warning colour in the explanation view.
 */
package com.obletec.bplusc.sunshinepay;

import com.obletec.bplusc.view.SlideValidateView;
import com.renvilia.reader.ui.R;

final class SlideValidateListener implements SlideValidateView.OnValidateListener {
    private final SunshinePayManager     util;

    SlideValidateListener(SunshinePayManager util) {
        this.util = util;
    }

    @Override
    public void onResult(boolean status) {
        
        if (status) {
            util.startPay();
        } else {
            util.explainView.setText(util.context.getResources().getString(R.string.slide_validate_warning));
            util.explainView.setTextColor(util.context.getResources().getColor(com.obletec.bookshelf.R.color.color_F85A44));
        }

    }

}
