/*
 * Shows a listening-book page whose cover area gets a blurred, tinted image built from a raw
 * resource or an image file. loadCover hands the source to a fresh CoverLoadTask. On the
 * background thread, decodeCover opens and decodes the source, scaleCover crops and blurs it into
 * a narrow bitmap, and fillBackground lays the layer color over it. onPostExecute then sets the
 * result on coverLayout and fades in backgroundLayout. release drops the views and context, so a
 * task that finishes afterwards finds null layouts and sets nothing.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.listenbook.ListeningBigCoverLayout;
import com.obletec.utils.bitmap.BitmapUtil;
import com.renvilia.reader.ui.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 听书界面视图层
 */
public class ListeningBookReaderView extends LinearLayout {

    /**
     * Used by the background task for resources and by onPostExecute for the fade animation;
     * release sets it to null.
     */
    private Context context;

    private LayoutInflater inflater;

    private View rootView;

    /**
     * 封面div布局
     */
    private ListeningBigCoverLayout coverLayout;

    /**
     * 封面+背景的FrameLayout
     */
    FrameLayout backgroundLayout;

    /**
     * 加载封面的任务
     */
    private CoverLoadTask loadTask;

    /**
     * The given layout must contain listen_linearlayout and listening_background_layout, otherwise
     * the fields stay null and a loaded cover is never shown.
     */
    public ListeningBookReaderView(Context context, int resId) {
        super(context);
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(resId, this);
        coverLayout = (ListeningBigCoverLayout) rootView
                .findViewById(R.id.listen_linearlayout);
        backgroundLayout = (FrameLayout) rootView
                .findViewById(R.id.listening_background_layout);
    }

    /**
     * The XML constructor always inflates listening_book.
     */
    public ListeningBookReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.listening_book, this);
        coverLayout = (ListeningBigCoverLayout) rootView
                .findViewById(R.id.listen_linearlayout);
        backgroundLayout = (FrameLayout) rootView
                .findViewById(R.id.listening_background_layout);
    }

    /**
     * The cover bitmap is recycled through coverLayout before the view references are dropped, and
     * the task reference is cleared last.
     */
    public final void release() {
        if (rootView != null) {
            inflater = null;
            rootView.setBackgroundDrawable(null);
            rootView = null;
        }
        if (coverLayout != null) {
            coverLayout.recycleCover();
            coverLayout.setBackgroundDrawable(null);
            coverLayout = null;
        }
        if (backgroundLayout != null) {
            backgroundLayout.setBackgroundDrawable(null);
            backgroundLayout = null;
        }
        context = null;
        loadTask = null;
    }

    /**
     * Load a cover for the listening book.
     * @param param a raw resource id or a file path
     */
    public final void loadCover(Object param) {
        // A new task is built per call because an AsyncTask can run only once; a source that is
        // neither Integer nor String starts nothing.
        loadTask = new CoverLoadTask();
        try {
            if (param instanceof Integer) {
                loadTask.execute(param);
            } else if (param instanceof String) {
                loadTask.execute(param);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the background layer color over the bitmap.
     * @param bitmap the bitmap to fill.
     */
    private static void fillBackground(Bitmap bitmap) {
        // drawColor covers the whole bitmap, so the blurred cover shows through only as far as the
        // color's alpha allows.
        final Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(AppConfig.getAppContext().getResources()
                .getColor(com.obletec.web.R.color.listening_background_layer_color)); // 背景颜色
    }

    /**
     * Scales and crops the cover to a width of 80 with the screen's aspect ratio,
     * then builds the background from it.
     * @param source the decoded cover
     * @return the background bitmap
     */
    static Bitmap scaleCover(Bitmap source) {
        // The target is 80 pixels wide and as tall as the screen's aspect ratio gives, so on a
        // 720x1280 screen it is 80x142. A cover that is not larger than the target in both
        // directions is blurred at its own size.
        final int screenWidth = AppConfig.getScreenWidth();
        final int height = (int) (((float) AppConfig.getScreenHeight() / screenWidth) * 80f);
        final int oldWidth = source.getWidth();
        final int oldHeight = source.getHeight();
        Bitmap bitmap;

        // 如果原图比目标尺寸大，按比例缩放并裁剪，否则直接使用原图
        if (80 < oldWidth && height < oldHeight) {
            // Scaling by the larger ratio makes both sides reach the target, then the excess is
            // cut evenly from the long side. Example: a 400x400 cover on that screen gives sx 0.2
            // and sy 0.355, scales to 142x142, and since sy wins it keeps columns 31 to 110 at
            // full height.
            final float sx = 80f / oldWidth;
            final float sy = (float) height / oldHeight;
            float s = Math.max(sy, sx);
            final Matrix m = new Matrix();
            m.postScale(s, s);
            Bitmap scaled = Bitmap.createBitmap(source, 0, 0, oldWidth,
                    oldHeight, m, true);
            Bitmap temp;
            if (sx > sy) {
                temp = Bitmap.createBitmap(scaled, 0,
                        (scaled.getHeight() - height) / 2, 80, height);
            } else {
                temp = Bitmap.createBitmap(scaled, (scaled.getWidth() - 80) / 2,
                        0, 80, height);
            }
            // 释放缩放后的中间bitmap
            if (scaled != null && !scaled.isRecycled()) {
                scaled.recycle();
            }

            // 使用bitmap底板
            bitmap = BitmapUtil.blur(temp);
            if ((temp != null) && !temp.isRecycled()) {
                temp.recycle();
            }
            fillBackground(bitmap);
        } 
        else {
            // 使用bitmap底板
            bitmap = BitmapUtil.blur(source);
            fillBackground(bitmap);
        }
        return bitmap;
    }
    
    /**
     * To load cover of listening book asynchronously.
     */
    final class CoverLoadTask extends AsyncTask {

        /**
         * Runs off the UI thread and returns null when nothing could be decoded.
         */
        @Override
        protected final Object doInBackground(Object[] params) {
            return decodeCover(params);
        }

        /**
         * Runs on the UI thread; the null checks skip the update after release, and an exception
         * while setting the drawable or the animation is only logged.
         */
        @Override
        protected final void onPostExecute(Object result) {
            final Bitmap cover = (Bitmap) result;
            if (cover != null) {
                if (coverLayout != null && backgroundLayout != null) {
                    try {
                        coverLayout.setBackgroundDrawable(new BitmapDrawable(cover));
                        final Animation anim = AnimationUtils.loadAnimation(context, R.anim.listening_alpha_anim);
                        anim.setAnimationListener(new FadeInListener(this));
                        backgroundLayout.clearAnimation();
                        backgroundLayout.startAnimation(anim);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Decode the cover of listening book.
         * @param params the parameters for this task.
         * @return the cover we decoded.
         */
        private Bitmap decodeCover(Object... params) {
            
            // RGB_565 stores 16 bits per pixel instead of the 32 of ARGB_8888, halving the decoded
            // cover's memory and dropping alpha.
            final BitmapFactory.Options opt = new BitmapFactory.Options();
            
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            opt.inPreferredConfig = Bitmap.Config.RGB_565;

            InputStream inputStream = null;
            Bitmap bitmap = null;

            /**
             * Only decode the cover when the screen width is at least 480,
             * else keep the cover null, means the cover wont be set.
             */
            if (AppConfig.getScreenWidth() >= 480) {
                try {
                    // Only the first parameter is used: an Integer is opened as a raw resource, a
                    // String as a file path.
                    final Object p = params[0];
                    if (p instanceof Integer) {
                        final int id = (Integer) p;
                        inputStream = context.getResources().openRawResource(id);
                    } else if (p instanceof String) {
                        final String path = String.valueOf(p);
                        final File coverFile = new File(path);
                        inputStream = new FileInputStream(coverFile);
                    }

                    final Bitmap oldBitmap = BitmapFactory.decodeStream(inputStream, null,
                            opt);
                    bitmap = scaleCover(oldBitmap);
                    
                    // 背景已另行生成，回收解码出的原图
                    if (oldBitmap != null && !oldBitmap.isRecycled()) {
                        oldBitmap.recycle();
                    }
                    
                    return bitmap;
                } catch (Throwable e) {
                    // Catching Throwable also covers OutOfMemoryError during decoding; the task
                    // then yields null and onPostExecute changes nothing.
                    e.printStackTrace();
                    return null;
                } finally {
                    // The stream is closed whether decoding succeeded or failed.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                            inputStream = null;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Reached only on screens narrower than 480, where bitmap is still null.
            return bitmap;
        }
    }

    /** The picture shown until the book's cover is there (a drawable id). */
    public final void setDefaultImage(Integer resId) {
        // Passed on as an Integer, the id takes the raw-resource branch of decodeCover.
        loadCover(resId);
    }

    /** The book's cover file as the screen's background. */
    public final void setBackgroundImage(String path) {
        // A String takes the file branch of decodeCover.
        loadCover(path);
    }
}
