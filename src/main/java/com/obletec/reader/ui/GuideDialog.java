package com.obletec.reader.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.TextView;

import com.obletec.reader.R;

/**
 * The reader's guide: a full-screen tip over the page, closed by a touch. The guide type says which
 * tip the reader asked for.
 */
public class GuideDialog extends Dialog {

    private int guideType;
    private final TextView tipView;

    public GuideDialog(Context context, byte style) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        tipView = new TextView(context);
        tipView.setGravity(Gravity.CENTER);
        tipView.setTextColor(Color.WHITE);
        tipView.setBackgroundColor(0xCC000000);
        tipView.setText(R.string.reader_guide_tap);
        setContentView(tipView);
        setCanceledOnTouchOutside(true);
    }

    public void setGuideType(int type) {
        guideType = type;
    }

    public int getGuideType() {
        return guideType;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            dismiss();
        }
        return true;
    }
}
