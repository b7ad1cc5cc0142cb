/*
 * One-time tip dialog shown over either the recently-read screen or the bookshelf menu. onCreate
 * picks the tip from preferences and records it in mode, and show clears the matching first-time
 * preference. AutoDismissTimer closes the dialog three seconds after onStart unless a touch
 * release closes it sooner.
 */
package com.obletec.bookshelf.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bookshelf.R;
import com.obletec.utils.AppConfig;
import com.obletec.utils.MainRouter;
import com.obletec.utils.ResourceHelper;
import com.obletec.utils.preferences.AppPreferences;

public final class TipDialog extends BaseDialog {
    /**
     * Created in the constructor and started in onStart; onTouchEvent cancels it.
     */
    private AutoDismissTimer autoDismissTimer;
    private final int bookshelfMode;
    /**
     * Stays -1 until onCreate sets 1 for the recently-read tip or 2 for the bookshelf tip; show
     * and the gravity choice test it against those literals.
     */
    private int mode;
    private LinearLayout root;
    private final int recentReadMode;

    /**
     * Counts down 3000 ms with 1000 ms ticks that do nothing; only onFinish acts, by dismissing
     * the dialog.
     */
    private final class AutoDismissTimer extends CountDownTimer {
        public AutoDismissTimer() {
            super(3000, 1000);
        }

        @Override
        public final void onTick(long millisUntilFinished) {
        }

        @Override
        public final void onFinish() {
            TipDialog.this.dismiss();
        }
    }

    /**
     * Fixed values 1 and 2 name the two tip kinds, and the timer exists before onCreate so onStart
     * and onTouchEvent can use it.
     */
    public TipDialog(Context context) {
        super(context);
        this.recentReadMode = 1;
        this.bookshelfMode = 2;
        this.mode = -1;
        this.autoDismissTimer = new AutoDismissTimer();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        LinearLayout.LayoutParams lp = null;
        super.onCreate(savedInstanceState);
        // FEATURE_NO_TITLE has to be requested before setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.root = new LinearLayout(getContext());
        this.root.setOrientation(LinearLayout.VERTICAL);
        View child = null;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The recently-read tip wins when the user has permission and its first-time flag is set;
        // only otherwise is the bookshelf flag checked.
        if (MainRouter.getUserPermission(AppConfig.getContext()) && AppPreferences.isFirstGotoRecentlyRead()) {
            child = inflater.inflate(R.layout.recently_read_scrawl, null);
            TextView scrawl_recently_read = (TextView) child.findViewById(R.id.scrawl_edit_text);
            Drawable drawable = ResourceHelper.getDrawable(R.drawable.scrawl_close_icon);
            scrawl_recently_read.setCompoundDrawablePadding(getContext().getResources().getDimensionPixelSize(R.dimen.obletec_dip_12));
            int drawablePadding = getContext().getResources().getDimensionPixelSize(R.dimen.obletec_dip_10);
            // drawablePadding is used as the icon's width and height; setCompoundDrawables uses
            // the drawable's current bounds, which is why they are set first.
            if (drawable != null) {
                drawable.setBounds(0, 0, drawablePadding, drawablePadding);
            }
            scrawl_recently_read.setCompoundDrawables(null, null, drawable, null);
            scrawl_recently_read.setText(getContext().getResources().getString(R.string.scrawl_recetly_read));
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            // The recently-read tip spans the full display width, while the bookshelf tip below
            // wraps its content.
            lp = new LinearLayout.LayoutParams(dm.widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT);
            this.mode = 1;
        } else if (AppPreferences.isFirstGotoBookshelfForV7Plus()) {
            child = inflater.inflate(R.layout.bookshelf_scrawl, null);
            TextView scrawl_text = (TextView) child.findViewById(R.id.scrawl_edit_text);
            Drawable drawable2 = ResourceHelper.getDrawable(R.drawable.scrawl_close_icon);
            scrawl_text.setCompoundDrawablePadding(getContext().getResources().getDimensionPixelSize(R.dimen.obletec_dip_12));
            int drawablePadding2 = getContext().getResources().getDimensionPixelSize(R.dimen.obletec_dip_10);
            if (drawable2 != null) {
                drawable2.setBounds(0, 0, drawablePadding2, drawablePadding2);
            }
            scrawl_text.setCompoundDrawables(null, null, drawable2, null);
            scrawl_text.setBackgroundResource(R.drawable.scrawl_bg);
            scrawl_text.setText(getContext().getResources().getString(R.string.scrawl_bookshelf_menu));
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            this.mode = 2;
        }
        // child and lp come from whichever branch ran; the bookshelf branch also gives the text
        // the scrawl_bg background.
        this.root.addView(child, lp);
        setContentView(this.root, rootLayoutParams);
        setCanceledOnTouchOutside(true);
        Window w = getWindow();
        // TOP|LEFT for the recently-read tip; TOP|RIGHT for the bookshelf tip.
        if (this.mode == 1) {
            w.setGravity(Gravity.TOP | Gravity.LEFT);
        } else {
            w.setGravity(Gravity.TOP | Gravity.RIGHT);
        }
        // The dim amount below applies with FLAG_DIM_BEHIND.
        w.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        w.setDimAmount(0.6f);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Any touch release stops the timer and closes the tip.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.autoDismissTimer.cancel();
            dismiss();
        }
        // The event still reaches the base handler after the dismiss.
        return super.onTouchEvent(event);
    }

    @Override
    protected final void onStart() {
        // The three-second countdown starts each time the dialog starts, so it begins with the
        // window showing.
        super.onStart();
        if (this.autoDismissTimer != null) {
            this.autoDismissTimer.start();
        }
    }

    /**
     * super.show runs onCreate on the first show, so mode is chosen before the flag is cleared;
     * any mode other than 2 clears the recently-read flag.
     */
    @Override
    public final void show() {
        super.show();
        if (this.mode == 2) {
            AppPreferences.clearFirstGotoBookshelfForV7Plus();
        } else {
            AppPreferences.clearFirstGotoRecentlyRead();
        }
    }
}
