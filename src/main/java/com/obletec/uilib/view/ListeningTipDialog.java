package com.obletec.uilib.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.TextView;

import com.obletec.uilib.R;

/**
 * The listening page's first-use tip: a full-screen hint over the player, closed by a touch.
 */
public class ListeningTipDialog extends Dialog {

    /** The content type of listening books ("5"). */
    public static final String TYPE = "5";

    public ListeningTipDialog(Context context, int tipType) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView tipView = new TextView(context);
        tipView.setGravity(Gravity.CENTER);
        tipView.setTextColor(Color.WHITE);
        tipView.setBackgroundColor(0xCC000000);
        tipView.setText(R.string.listening_tip_text);
        setContentView(tipView);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            dismiss();
        }
        return true;
    }

    /** Closes the tip if it still shows; the page calls it when it goes away. */
    public void release() {
        if (isShowing()) {
            dismiss();
        }
    }
}
