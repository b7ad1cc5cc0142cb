/*
 * A full-screen loading overlay: a frame animation in the center image, a background decoded from
 * a resource, and a ball image sized to the screen, all set up by initViews; it takes every touch.
 * startAnimation starts the frames and posts message 0 to a LoadingAnimationHandler after three
 * seconds; dismiss sets the paused flag, hides the view, sends message 0 at once and tells a
 * BookReader activity. showLoadingDialog decides from a stored row whether to show a ScrawlDialog
 * and updates that row. release drops every view, bitmap, dialog and reference, after which the
 * start and dismiss paths skip their handler and activity steps.
 */
package com.obletec.reader.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obletec.reader.BookReader;
import com.obletec.reader.R;
import com.obletec.uilib.view.ScrawlDialog;
import com.obletec.utils.AppConfig;
import com.obletec.utils.MainRouter;
import com.obletec.utils.ResourceHelper;
import com.obletec.utils.database.framework.entity.ExtendedRow;
import com.obletec.utils.database.repository.ScrawlCountStore;
import com.obletec.utils.sms.DisplayUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

@NBSInstrumented
public class BookLoadingAnimationLayout extends RelativeLayout {
    private final String tag = "BookFlipAnimationLayout";
    /**
     * Created in initViews and nulled in release; it receives message 0 both delayed and at once.
     */
    Handler handler;
    /**
     * Set only by dismiss and never cleared here, so after dismiss neither startAnimation nor
     * focus changes restart the frames.
     */
    boolean paused = false;
    private boolean autoStart = true;
    /**
     * Delay in milliseconds before message 0 is sent after the frames start.
     */
    private long delayMillis = 3000;
    private final int mode = 0;
    AnimationDrawable frameAnimation;
    private ScrawlDialog loadingDialog = null;
    private ImageView ballImage = null;
    private Activity activity;
    private Bitmap backgroundBitmap;
    private ImageView centerImage;

    /**
     * This constructor skips initViews, leaving frameAnimation and handler null until it is
     * called; both constructors throw if the context is not an Activity.
     */
    public BookLoadingAnimationLayout(Context context) {
        super(context);
        this.activity = (Activity) context;
    }

    public BookLoadingAnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = (Activity) context;
        initViews();
    }

    public final void initViews() {
        ((LayoutInflater) this.activity.getSystemService("layout_inflater")).inflate(R.layout.bookreader_loading_anim_layout, this, true);
        this.ballImage = (ImageView) findViewById(R.id.migu_ball_imageview);
        this.centerImage = (ImageView) findViewById(R.id.migu_center);
        // If this fails, the cast below expects whatever background the center image has to be an
        // AnimationDrawable.
        try {
            this.centerImage.setBackgroundResource(R.anim.loading_anim);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        this.frameAnimation = (AnimationDrawable) this.centerImage.getBackground();
        DisplayMetrics dm = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        InputStream in = null;
        // initViews is public, so a second call reuses a live bitmap instead of decoding again.
        if (this.backgroundBitmap == null || this.backgroundBitmap.isRecycled()) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                DisplayMetrics screenMetrics = new DisplayMetrics();
                this.activity.getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);
                options.outWidth = screenMetrics.widthPixels;
                options.outHeight = screenMetrics.heightPixels;
                // RGB_565 stores 2 bytes per pixel instead of 4, halving the bitmap's memory.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inPurgeable = true;
                options.inInputShareable = true;
                // On screens under 480 px wide each side is halved, so a 720x1280 image decodes to
                // 360x640, a quarter of the pixels.
                if (DisplayUtils.getInstance().getScreenWidth() < 480) {
                    options.inSampleSize = 2;
                }
                in = this.activity.getResources().openRawResource(R.drawable.flip_background);
                this.backgroundBitmap = NBSBitmapFactoryInstrumentation.decodeStream(in, null, options);
                setBackgroundDrawable(new BitmapDrawable(getResources(), this.backgroundBitmap));
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            } catch (OutOfMemoryError e3) {
                if (!(this.backgroundBitmap == null || this.backgroundBitmap.isRecycled())) {
                    this.backgroundBitmap.recycle();
                }
                this.backgroundBitmap = null;
                e3.printStackTrace();
                setBackgroundColor(ResourceHelper.getResourceColor(R.color.flip_background_color));
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e22) {
                        e22.printStackTrace();
                    }
                }
            } catch (Exception e222) {
                e222.printStackTrace();
                setBackgroundColor(ResourceHelper.getResourceColor(R.color.flip_background_color));
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e2222) {
                        e2222.printStackTrace();
                    }
                }
            } catch (Throwable th) {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e22222) {
                        e22222.printStackTrace();
                    }
                }
                throw th;
            }
        }
        this.handler = new LoadingAnimationHandler(this);
        ViewGroup.LayoutParams layoutParams = this.ballImage.getLayoutParams();
        DisplayMetrics dm1 = this.activity.getResources().getDisplayMetrics();
        int screenWidth = dm1.widthPixels;
        int screenHeight = dm1.heightPixels;
        // Ball width is 376/720 of the shorter screen side and height keeps 96:376; on 1080x1920
        // that is 564x144.
        if (screenWidth <= screenHeight) {
            layoutParams.width = (screenWidth * 376) / 720;
            layoutParams.height = (layoutParams.width * 96) / 376;
        } else {
            layoutParams.width = (screenHeight * 376) / 720;
            layoutParams.height = (layoutParams.width * 96) / 376;
        }
        this.ballImage.setLayoutParams(layoutParams);
    }

    public final boolean isDialogShowing() {
        return this.loadingDialog != null && this.loadingDialog.isShowing();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (!this.paused && this.frameAnimation != null && !this.frameAnimation.isRunning() && this.frameAnimation != null) {
                this.frameAnimation.start();
            }
        } else if (!this.paused && this.frameAnimation != null && this.frameAnimation.isRunning() && this.frameAnimation != null) {
            this.frameAnimation.stop();
        }
    }

    /**
     * Returns early when dismissed, uninitialized or already running, so only one delayed message
     * is posted per start.
     */
    public final void startAnimation() {
        if (this.paused || this.frameAnimation == null || this.frameAnimation.isRunning()) {
            return;
        }
        this.frameAnimation.start();
        this.handler.sendEmptyMessageDelayed(0, this.delayMillis);
    }

    public final boolean isAnimating() {
        return (this.paused || this.frameAnimation == null || !this.frameAnimation.isRunning()) ? false : true;
    }

    /**
     * paused is set first so a focus change cannot restart the frames during teardown; after
     * release, activity is null and the BookReader call is skipped.
     */
    public final void dismiss() {
        this.paused = true;
        if (this.frameAnimation != null) {
            this.frameAnimation.setVisible(false, false);
            this.frameAnimation.stop();
        }
        setVisibility(GONE);
        if (this.handler != null) {
            this.handler.sendEmptyMessage(0);
        }
        if (this.activity instanceof BookReader) {
            ((BookReader) this.activity).onLoadingFinished();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Mode 4 goes to the dialog inside BookReader, 0 elsewhere. Only the first stored row is read.
     * With no row, the dialog is shown and a row is inserted holding the user id and the client
     * version. With a row, a BookReader shows it when attr16 matches the version and attr6 is
     * STATE_OFF, or when the version differs, and then writes attr6 "1" and the new version.
     * Elsewhere storedVersion stays null, so the version branch runs and the dialog shows on every
     * call.
     */
    public final void showLoadingDialog() {
        String storedVersion = null;
        int mode = 0;
        if (this.activity instanceof BookReader) {
            mode = 4;
        }
        List<ExtendedRow> list = ScrawlCountStore.getInstance().findAllScrawlCounts();
        ExtendedRow info = list.isEmpty() ? null : list.get(0);
        String version = AppConfig.getClientVersion();
        String tmpVersion = ScrawlDialog.STATE_OFF;
        try {
            ScrawlCountStore store;
            if (info == null) {
                this.loadingDialog = new ScrawlDialog(this.activity, mode);
                this.loadingDialog.show();
                ExtendedRow newInfo = new ExtendedRow();
                if (this.activity instanceof BookReader) {
                    newInfo.setAttr3(ScrawlDialog.STATE_OFF);
                    newInfo.setAttr4(ScrawlDialog.STATE_OFF);
                    newInfo.setAttr6(ScrawlDialog.STATE_ON);
                    newInfo.setAttr7(ScrawlDialog.STATE_OFF);
                    newInfo.setAttr8(ScrawlDialog.STATE_OFF);
                    newInfo.setAttr9(ScrawlDialog.STATE_OFF);
                }
                newInfo.setAttr1(MainRouter.getUserId(AppConfig.getContext()));
                newInfo.setAttr2(ScrawlDialog.STATE_OFF);
                newInfo.setAttr5(ScrawlDialog.STATE_OFF);
                newInfo.setAttr12(AppConfig.getClientVersion());
                newInfo.setAttr13(AppConfig.getClientVersion());
                newInfo.setAttr14(AppConfig.getClientVersion());
                newInfo.setAttr15(AppConfig.getClientVersion());
                newInfo.setAttr16(AppConfig.getClientVersion());
                newInfo.setAttr17(AppConfig.getClientVersion());
                newInfo.setAttr18(AppConfig.getClientVersion());
                newInfo.setAttr19(AppConfig.getClientVersion());
                store = ScrawlCountStore.getInstance();
                store.insert(newInfo);
            } else {
                if (this.activity instanceof BookReader) {
                    tmpVersion = info.getAttr6();
                    storedVersion = info.getAttr16();
                }
                if (version.equals(storedVersion)) {
                    if (ScrawlDialog.STATE_OFF.equals(tmpVersion)) {
                        this.loadingDialog = new ScrawlDialog(this.activity, mode);
                        this.loadingDialog.show();
                        if (this.activity instanceof BookReader) {
                            info.setAttr6("1");
                        }
                        store = ScrawlCountStore.getInstance();
                        store.update(info);
                    }
                } else {
                    // The previous dialog is dismissed and recycled before a new one takes the
                    // field.
                    if (this.loadingDialog != null) {
                        this.loadingDialog.dismissAndRecycle();
                    }
                    this.loadingDialog = new ScrawlDialog(this.activity, mode);
                    this.loadingDialog.show();
                    if (this.activity instanceof BookReader) {
                        info.setAttr16(version);
                        info.setAttr6("1");
                    }
                    store = ScrawlCountStore.getInstance();
                    store.update(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has effect only after showLoadingDialog has created a dialog.
     */
    public final void setDialogDismissListener(DialogInterface.OnDismissListener listener) {
        if (this.loadingDialog != null) {
            this.loadingDialog.setOnDismissListener(listener);
        }
    }

    /**
     * Recycles the bitmap, detaches the old drawable's callback and clears the background;
     * System.gc only asks for a collection.
     */
    public final void releaseBackground() {
        if (!(this.backgroundBitmap == null || this.backgroundBitmap.isRecycled())) {
            this.backgroundBitmap.recycle();
            this.backgroundBitmap = null;
            System.gc();
        }
        Drawable dwbackground = getBackground();
        if (dwbackground != null) {
            dwbackground.setCallback(null);
        }
        setBackgroundDrawable(null);
    }

    /**
     * After this, startAnimation returns at the frameAnimation check, and dismiss still hides the
     * view but skips the handler and the activity.
     */
    public final void release() {
        this.activity = null;
        if (this.centerImage != null) {
            this.centerImage.setImageDrawable(null);
            this.centerImage.setBackgroundDrawable(null);
            this.centerImage = null;
        }
        this.handler = null;
        this.frameAnimation = null;
        if (!(this.backgroundBitmap == null || this.backgroundBitmap.isRecycled())) {
            this.backgroundBitmap.recycle();
        }
        this.backgroundBitmap = null;
        if (this.loadingDialog != null) {
            this.loadingDialog.dismissAndRecycle();
            this.loadingDialog = null;
        }
        if (this.ballImage != null) {
            this.ballImage.setImageDrawable(null);
            this.ballImage.setBackgroundDrawable(null);
        }
        removeAllViews();
        setBackgroundDrawable(null);
    }
}
