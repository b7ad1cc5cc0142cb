/*
 * Shows the wallet guide as a borderless, dimmed dialog placed near the top-left corner at a
 * vertical offset the caller gives. It closes after three seconds or on the first touch release,
 * whichever comes first. Showing it marks the wallet guide as seen.
 */
package com.obletec.mypage.presenter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obletec.mypage.R;
import com.obletec.utils.preferences.AppPreferences;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * The dialog of wallet scrawl
 */
@NBSInstrumented
public final class ScrawlDialog extends Dialog implements View.OnClickListener {
    private ScrawlTimer timer;

    private ImageView scrawlImage;

    private int topOffset;

    public ScrawlDialog(Context context, int offset) {
        super(context);
        topOffset = offset;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android needs requestFeature before setContentView, so the title is removed first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        timer = new ScrawlTimer();
        setContentView(R.layout.my_wallet_scrawl_dialog);

        scrawlImage = (ImageView) findViewById(R.id.wallet_scrawl_iv);

        // 设置显示在屏幕左上方
        Window window = getWindow();
        // With LEFT|TOP gravity, x and y are distances from the top-left corner. x is fixed at 10
        // and y is the caller's offset; the area behind is dimmed to 0.6.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.LEFT | Gravity.TOP;
        wl.y = topOffset;
        wl.x = 10;
        window.setAttributes(wl);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(0.6f);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action){
        // On finger lift, the countdown is cancelled before dismissing so it stops together with
        // the dialog.
        case MotionEvent.ACTION_UP:
            timer.cancel();
            this.dismiss();
            break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The null check covers an onStart that runs before onCreate has made the timer.
        if (null != timer){
            timer.start();
        }
    }

    private final class ScrawlTimer extends CountDownTimer {
        public ScrawlTimer() {
            // Runs 3000 ms with 1000 ms ticks; the ticks do nothing, and only the finish dismisses
            // the dialog.
            super(3000, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            ScrawlDialog.this.dismiss();
        }
    }

    @Override
    public void show() {
        // The guide counts as shown once show() returns, whether or not it was touched.
        super.show();
        AppPreferences.setHasShowWalletGuide();
    }
}
