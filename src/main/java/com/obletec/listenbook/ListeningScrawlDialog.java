/*
 * Shows a dialog whose image runs a frame animation from the moment the dialog is built, and
 * closes it after one pass of the frames or sooner on a tap. The constructor attaches a
 * DismissClickListener and posts a DismissRunnable, and both end in stopAndDismiss. stopAndDismiss
 * dismisses the dialog, removes the pending post, stops the animation and releases the image, so a
 * tap leaves no delayed close behind.
 */
package com.obletec.listenbook;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.widget.ImageView;

/**
 * 播放时显示响一声图片
 */
public final class ListeningScrawlDialog extends Dialog {

    /**
     * 响一声图片
     */
    private ImageView scrawlImage;

    /**
     * 播放动画
     */
    private AnimationDrawable scrawlAnimation;

    /**
     * 播放完成后延迟隐藏
     */
    private Handler hideHandler;

    /**
     * 显示响一声，创建时即开始播放动画
     *
     * @param context the context to create
     */
    public ListeningScrawlDialog(@NonNull Context context) {
        super(context, R.style.listening_scrawl_dialog);
        setContentView(R.layout.listenbook_scraw_dialog_layout);
        // The layout's image must hold an AnimationDrawable, because startScrawlAnimation casts
        // the image's drawable to that type.
        this.scrawlImage = (ImageView) findViewById(R.id.listening_scrawl_image);
        this.scrawlImage.setOnClickListener(new DismissClickListener(this));

        // 播放加载动画
        startScrawlAnimation();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final void onStart() {
        super.onStart();
    }

    /**
     * 播放响一声动画
     */
    private void startScrawlAnimation() {

        // 响一声动画开始
        this.scrawlAnimation = (AnimationDrawable) this.scrawlImage.getDrawable();
        this.scrawlAnimation.start();

        // 响一声动画播放结束后，直接关闭
        int duration = 0;
        // One pass lasts the sum of all frame durations; for example, 10 frames of 80 ms close the
        // dialog after 800 ms.
        for (int i = 0; i < this.scrawlAnimation.getNumberOfFrames(); i++) {
            duration += this.scrawlAnimation.getDuration(i);
        }

        // A no-argument Handler binds to the looper of the constructing thread, so the delayed
        // close runs on that thread.
        this.hideHandler = new Handler();
        this.hideHandler.postDelayed(new DismissRunnable(this), duration);
    }

    /**
     * 停止响一声动画，Hide Dialog
     */
    public final void stopAndDismiss() {

        // Hide Dialog
        dismiss();

        // 停止延迟动作
        if (null != this.hideHandler) {
            // A null token removes every callback, which includes the pending DismissRunnable, and
            // nulling the handler stops a second call from doing this again.
            this.hideHandler.removeCallbacksAndMessages(null);
            this.hideHandler = null;
        }

        // 停止播放动画
        if (null != this.scrawlAnimation) {
            this.scrawlAnimation.stop();
        }

        // 回收 ImageView 对象
        if (null != this.scrawlImage) {
            // Clearing the drawable detaches the animation from the image before the reference is
            // dropped.
            this.scrawlImage.setImageDrawable(null);
            this.scrawlImage = null;
        }
    }
}
