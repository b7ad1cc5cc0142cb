/*
 * Shows a full-screen loading overlay for reader activities. It inflates a comic or book layout,
 * runs a frame animation on a center image over a decoded background bitmap, and consumes every
 * touch. startFlipAnimation and setHidden post message 0 to a BookFlipHandler. showFlipDialog
 * decides whether to show a ScrawlDialog from per-reader flags and the app version kept in the
 * first ScrawlCountStore row, then reveals the comic reader. pendingReset is shared state:
 * resetFlip sets it, and the first comic reader revealed by refreshComicReaders or showFlipDialog
 * clears it after resetting and reloading.
 */
package com.obletec.bplusc.reader;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.comic.WebpComic.ComicReaderWebp;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.uilib.view.ScrawlDialog;
import com.obletec.utils.ResourceHelper;
import com.obletec.utils.database.framework.entity.ExtendedRow;
import com.obletec.utils.database.repository.ScrawlCountStore;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renvilia.reader.ui.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

@NBSInstrumented
public class BookFlipAnimationLayout extends RelativeLayout {
    private final String tag = BookFlipAnimationLayout.class.getSimpleName();
    /**
     * Every constructor casts its context, so the layout must be created with an Activity; any
     * other Context throws ClassCastException.
     */
    Activity activity;

    private Bitmap backgroundBitmap;

    AnimationDrawable loadingAnimation;

    private ImageView centerImage;
    /**
     * While this is true, focus changes and startFlipAnimation leave the animation alone.
     */
    boolean hidden = false;
    Handler handler;

    /**
     * Starts true so the first reveal resets and reloads the comic reader. It is cleared once that
     * happens and set again by resetFlip.
     */
    boolean pendingReset = true;

    /**
     * Delay in milliseconds before startFlipAnimation posts message 0 to the handler.
     */
    private long delayMillis = 3000;
    private final int flipMode = 0;
    private ScrawlDialog loadingDialog = null;
    private ImageView ballImage = null;
    private TextView loadingText = null;
    private Button refreshButton;

    /**
     * For each comic reader singleton that exists, resets and reloads it if pendingReset is set,
     * then always hides its loading state and shows its content. The first reader handled clears
     * the flag, so when both instances exist only ComicReader is reset and ComicReaderWebp is just
     * revealed.
     */
    static void refreshComicReaders(BookFlipAnimationLayout layout) {
        if (ComicReader.getInstance() != null) {
            if (layout.pendingReset) {
                ComicReader.getInstance().resetReadState();
                ComicReader.getInstance().reloadContent();
                layout.pendingReset = false;
            }
            ComicReader.getInstance().hideLoading();
            ComicReader.getInstance().showContent();
        }

        if (ComicReaderWebp.getInstance() != null) {
            if (layout.pendingReset) {
                ComicReaderWebp.getInstance().resetReadState();
                ComicReaderWebp.getInstance().reloadContent();
                layout.pendingReset = false;
            }
            ComicReaderWebp.getInstance().hideLoading();
            ComicReaderWebp.getInstance().showContent();
        }
    }

    public BookFlipAnimationLayout(Context context) {
        super(context);
        activity = (Activity) context;
        initViews();
    }

    public BookFlipAnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
        initViews();
    }

    /**
     * Skips initViews, so the child views, loadingAnimation and handler stay null. The null checks
     * in setHidden, startFlipAnimation and onWindowFocusChanged then leave those untouched.
     */
    public BookFlipAnimationLayout(Context context, boolean flag) {
        super(context);
        activity = (Activity) context;
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both comic reader types get the comic layout, and every other activity gets the book
        // reader layout.
        if (activity instanceof ComicReaderWebp || activity instanceof ComicReader) {
            inflater.inflate(R.layout.comic_reader_flip_anim, this, true);
        } else {
            inflater.inflate(R.layout.bookreader_flip_anim, this, true);
        }

        ballImage = (ImageView) this.findViewById(R.id.migu_ball_imageview);
        centerImage = (ImageView) this.findViewById(R.id.migu_center);

        loadingText = (TextView) this.findViewById(R.id.migu_loading_txt);
        // The loading text is visible only for comic readers.
        if (activity instanceof ComicReaderWebp || activity instanceof ComicReader) {
            loadingText.setVisibility(View.VISIBLE);
        } else {
            loadingText.setVisibility(View.GONE);
        }

        refreshButton = (Button) this.findViewById(R.id.refresh_btn);

        // Any Throwable from setting the animation resource is printed and ignored, which leaves
        // the center image with whatever background the layout gave it.
        try {
            centerImage.setBackgroundResource(com.obletec.web.R.anim.loading_anim);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The cast needs the background to be an AnimationDrawable or null; a null value turns
        // every later animation call into a guarded no-op.
        loadingAnimation = (AnimationDrawable) centerImage.getBackground();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);


        // The WebP comic reader gets no bitmap background.
        if (!(activity instanceof ComicReaderWebp)) {
            loadBackground();
        }

        handler = new BookFlipHandler(BookFlipAnimationLayout.this);

        ViewGroup.LayoutParams params = ballImage.getLayoutParams();
        Resources resource = activity.getResources();
        DisplayMetrics dm = resource.getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // The ball image is 376/720 of the shorter screen side wide, with height at a 376:96
        // ratio. Example: a 1080x1920 screen gives width 1080*376/720 = 564 and height 564*96/376
        // = 144.
        if (screenWidth <= screenHeight) {
            params.width = (screenWidth * 376) / 720;
            params.height = (params.width * 96) / 376;
        } else {
            params.width = (screenHeight * 376) / 720;
            params.height = (params.width * 96) / 376;
        }

        ballImage.setLayoutParams(params);
    }

    /**
     * Returning true consumes every touch, so nothing under the overlay receives input while it is
     * shown.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return true;
    }

    /**
     * Pauses the animation when the window loses focus and resumes it when focus returns. This
     * only happens while not hidden, so a hidden overlay is never restarted here.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            if (!hidden) {
                if (loadingAnimation != null && !loadingAnimation.isRunning()) {
                    if (loadingAnimation != null) {
                        loadingAnimation.start();
                    }
                }
            }
        } else {
            if (!hidden) {
                if (loadingAnimation != null && loadingAnimation.isRunning()) {
                    if (loadingAnimation != null) {
                        loadingAnimation.stop();
                    }
                }
            }
        }
    }

    /**
     * Starts only when not hidden and not already running, so repeated calls during one run do not
     * queue extra delayed messages.
     */
    public final void startFlipAnimation() {
        if (!hidden && loadingAnimation != null && !loadingAnimation.isRunning()) {
            loadingAnimation.start();
            handler.sendEmptyMessageDelayed(0, delayMillis);
        }
    }

    /**
     * True only when the overlay is not hidden and the animation exists and is running.
     */
    public final boolean isAnimating() {
        return hidden || loadingAnimation == null || !loadingAnimation.isRunning() ? false : true;
    }

    /**
     * Showing restarts the animation from its first frame, and hiding stops it and sets the view
     * GONE. Showing does not make the view visible again; resetFlip does that. In both cases
     * message 0 goes to the handler at once.
     */
    public final void setHidden(boolean flag) {
        hidden = flag;
        if (!flag) {
            if (loadingAnimation != null) {
                loadingAnimation.setVisible(true, true);
                loadingAnimation.start();
            }

        } else {

            if (loadingAnimation != null) {
                loadingAnimation.setVisible(false, false);
                loadingAnimation.stop();
            }
            setVisibility(GONE);
        }
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Clears the layout background and the center image's image drawable. The loading animation
     * sits on centerImage's background, so it stays.
     */
    public final void clearBackground() {
        this.setBackgroundDrawable(null);
        centerImage.setImageDrawable(null);
    }

    /**
     * Decodes only when no bitmap is held or the held one was recycled, so repeated resetFlip
     * calls reuse the same bitmap.
     */
    private void loadBackground() {

        if (backgroundBitmap == null || backgroundBitmap.isRecycled()) {
            InputStream stream = null;
            try {
                BitmapFactory.Options opt = new BitmapFactory.Options();

                DisplayMetrics displayMetrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                opt.outWidth = displayMetrics.widthPixels;
                opt.outHeight = displayMetrics.heightPixels;

                // RGB_565 uses two bytes per pixel, half of ARGB_8888, and has no alpha channel.
                opt.inPreferredConfig = Bitmap.Config.RGB_565;

                opt.inPurgeable = true;
                opt.inInputShareable = true;

                // On displays narrower than 480 pixels the image is decoded at half width and half
                // height. For example, a 720x1280 source becomes 360x640.
                if (AppConfig.getDisplayWidth() < 480) {
                    opt.inSampleSize = 2;
                }

                stream = activity.getResources().openRawResource(R.drawable.flip_background);

                backgroundBitmap = NBSBitmapFactoryInstrumentation.decodeStream(stream, null, opt);

                setBackgroundDrawable(new BitmapDrawable(getResources(), backgroundBitmap));

            } catch (OutOfMemoryError e) {
                // backgroundBitmap is assigned only after a successful decode, so this recycle
                // frees a bitmap when setting it as the background ran out of memory. Every
                // failure path falls back to a solid color.
                if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                    backgroundBitmap.recycle();
                }
                backgroundBitmap = null;
                e.printStackTrace();

                setBackgroundColor(ResourceHelper.getResourceColor(com.obletec.web.R.color.flip_background_color));
            } catch (Exception e) {
                e.printStackTrace();

                setBackgroundColor(ResourceHelper.getResourceColor(com.obletec.web.R.color.flip_background_color));

            } finally {

                // The raw resource stream is closed on every path.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * Recycles and drops the bitmap so the next loadBackground decodes a fresh one. It then
     * detaches the background drawable's callback before removing the drawable.
     */
    public final void releaseBitmap() {
        if (null != backgroundBitmap && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
            System.gc();
        }

        Drawable drawable = this.getBackground();
        if (drawable != null) {
            drawable.setCallback(null);
        }

        this.setBackgroundDrawable(null);
    }

    /**
     * Prepares the overlay for another load. It reuses or reloads the background, restarts the
     * animation, shows the view and its text, and sets pendingReset so the next reveal resets the
     * comic reader. The text is shown here even for non-comic readers.
     */
    public final void resetFlip() {
        loadBackground();
        setHidden(false);
        this.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
        pendingReset = true;
    }

    public final void showFlipDialog() {

        // Dialog type by reader: ComicReader 5, MagazineReader 3, ListeningBookActivity 7, and 0
        // for any other activity.
        int dialogType;

        if (activity instanceof ComicReader) {
            dialogType = 5;
        } else if (activity instanceof MagazineReader) {
            dialogType = 3;
        } else if (activity instanceof ListeningBookActivity) {
            dialogType = 7;
        } else {
            dialogType = 0;
        }
        // Only the first stored row is read.
        List<ExtendedRow> tempDatas = ScrawlCountStore.getInstance().findAllScrawlCounts();

        ExtendedRow data = null;

        if (!tempDatas.isEmpty()) {
            data = (ExtendedRow) tempDatas.get(0);
        }

        String version = AppConfig.getVersion();

        try {
            // With no row yet, the dialog is shown and a row is inserted with the current reader's
            // flag on and the others off; for other activities those flags stay unset. Every
            // version attribute gets the current app version.
            if (data == null) {

                loadingDialog = new ScrawlDialog(activity, dialogType);
                loadingDialog.show();

                ExtendedRow newRow = new ExtendedRow();
                if (activity instanceof ComicReader) {
                    newRow.setAttr3(ScrawlDialog.STATE_ON);
                    newRow.setAttr4(ScrawlDialog.STATE_OFF);
                    newRow.setAttr6(ScrawlDialog.STATE_OFF);
                    newRow.setAttr7(ScrawlDialog.STATE_OFF);
                    newRow.setAttr8(ScrawlDialog.STATE_OFF);
                    newRow.setAttr9(ScrawlDialog.STATE_OFF);
                } else if (activity instanceof MagazineReader) {
                    newRow.setAttr3(ScrawlDialog.STATE_OFF);
                    newRow.setAttr4(ScrawlDialog.STATE_ON);
                    newRow.setAttr6(ScrawlDialog.STATE_OFF);
                    newRow.setAttr7(ScrawlDialog.STATE_OFF);
                    newRow.setAttr8(ScrawlDialog.STATE_OFF);
                    newRow.setAttr9(ScrawlDialog.STATE_OFF);
                } else if (activity instanceof ListeningBookActivity) {
                    newRow.setAttr3(ScrawlDialog.STATE_OFF);
                    newRow.setAttr4(ScrawlDialog.STATE_OFF);
                    newRow.setAttr6(ScrawlDialog.STATE_OFF);
                    newRow.setAttr7(ScrawlDialog.STATE_OFF);
                    newRow.setAttr8(ScrawlDialog.STATE_OFF);
                    newRow.setAttr9(ScrawlDialog.STATE_ON);
                }
                newRow.setAttr1(LoginManager2.getUserId());

                newRow.setAttr2(ScrawlDialog.STATE_OFF);
                newRow.setAttr5(ScrawlDialog.STATE_OFF);
                newRow.setAttr12(AppConfig.getVersion());
                newRow.setAttr13(AppConfig.getVersion());
                newRow.setAttr14(AppConfig.getVersion());
                newRow.setAttr15(AppConfig.getVersion());
                newRow.setAttr16(AppConfig.getVersion());
                newRow.setAttr17(AppConfig.getVersion());
                newRow.setAttr18(AppConfig.getVersion());
                newRow.setAttr19(AppConfig.getVersion());
                ScrawlCountStore.getInstance().insert(newRow);

            } else {
                // The row pairs a flag with a version per reader: ComicReader uses attr3 and
                // attr14, MagazineReader attr4 and attr13, ListeningBookActivity attr9 and attr19.
                // Other activities keep a null version, which never equals the app version. They
                // therefore take the else branch, see the dialog on every call, and have the row
                // rewritten unchanged.
                String scrawlCount = ScrawlDialog.STATE_OFF;
                String itemcrawlCount = null;
                if (activity instanceof ComicReader) {
                    scrawlCount = data.getAttr3();
                    itemcrawlCount = data.getAttr14();
                } else if (activity instanceof MagazineReader) {
                    scrawlCount = data.getAttr4();
                    itemcrawlCount = data.getAttr13();
                } else if (activity instanceof ListeningBookActivity) {
                    scrawlCount = data.getAttr9();
                    itemcrawlCount = data.getAttr19();
                }

                if (version.equals(itemcrawlCount)) {

                    if (activity instanceof ComicReader) {
                        // For comics, attr3 is parsed as an integer count, and the range test
                        // matches only 0, which shows the dialog and stores 1. A non-numeric value
                        // throws and falls into the catch below without a dialog.
                        int scrawl = Integer.parseInt(scrawlCount);
                        if (scrawl >= 0 && scrawl <= 0) {
                            // Only this comic branch dismisses an earlier dialog before replacing
                            // it.
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            loadingDialog = new ScrawlDialog(activity, dialogType);
                            loadingDialog.show();
                            scrawl++;

                            data.setAttr3(String.valueOf(scrawl));
                            ScrawlCountStore.getInstance().update(data);
                        }
                    } else {

                        // Magazine and listening readers show the dialog only while their flag
                        // equals STATE_OFF, and then store "1".
                        if (ScrawlDialog.STATE_OFF.equals(scrawlCount)) {
                            loadingDialog = new ScrawlDialog(activity, dialogType);
                            loadingDialog.show();

                            if (activity instanceof MagazineReader) {
                                data.setAttr4("1");
                            } else if (activity instanceof ListeningBookActivity) {
                                data.setAttr9("1");
                            }

                            ScrawlCountStore.getInstance().update(data);
                        }
                    }

                } else {
                    // When the stored version differs from the app version, the dialog is shown
                    // and the current version is recorded with the flag set to "1".
                    loadingDialog = new ScrawlDialog(activity, dialogType);
                    loadingDialog.show();
                    if (activity instanceof ComicReader) {
                        data.setAttr14(version);
                        data.setAttr3("1");
                    } else if (activity instanceof MagazineReader) {
                        data.setAttr13(version);
                        data.setAttr4("1");
                    } else if (activity instanceof ListeningBookActivity) {
                        data.setAttr19(version);
                        data.setAttr9("1");
                    }
                    ScrawlCountStore.getInstance().update(data);

                }
            }
        } catch (Exception e) {
            // Failures in the store, the parsing or the dialog are printed and swallowed, so the
            // reveal below still runs.
            e.printStackTrace();
        }

        // Runs the same reveal sequence as refreshComicReaders, after the dialog step.
        if (ComicReader.getInstance() != null) {
            if (pendingReset) {
                ComicReader.getInstance().resetReadState();
                ComicReader.getInstance().reloadContent();
                pendingReset = false;
            }
            ComicReader.getInstance().hideLoading();
            ComicReader.getInstance().showContent();
        }

        if (ComicReaderWebp.getInstance() != null) {
            if (pendingReset) {
                ComicReaderWebp.getInstance().resetReadState();
                ComicReaderWebp.getInstance().reloadContent();
                pendingReset = false;
            }
            ComicReaderWebp.getInstance().hideLoading();
            ComicReaderWebp.getInstance().showContent();
        }

    }

}
