/*
 * Shows a lock-screen disc with a book cover on top and turns the whole layout slowly while audio
 * plays. The constructor takes the screen width, and every bitmap size is a fraction of it.
 * onFinishInflate finds the two child image views, decodes both drawables at those sizes and
 * builds a looping rotation animator, so it must run before any cover or rotation call.
 * setBookCover swaps in a cover from an image file, rotation is paused and resumed through a saved
 * play time, and release stops the rotation and recycles both bitmaps.
 */
package com.obletec.bplusc.reader.listeningbook.lock;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obletec.bplusc.reader.listeningbook.view.ScreenUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renvilia.reader.ui.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

@NBSInstrumented
public class ListeningLockDiscView extends FrameLayout {
    private ImageView discView;
    private ImageView bookCoverView;
    private ObjectAnimator rotationAnimator;
    /**
     * Play time captured when the rotation stops; setRotating uses it to resume at the same angle.
     */
    private long pausedPlayTime;
    /**
     * Screen width in pixels, the base for every bitmap size in this view.
     */
    private int discSize;
    private int bookCoverSize;
    private Bitmap discBitmap;
    private Bitmap bookCoverBitmap;

    public ListeningLockDiscView(Context context) {
        this(context, null);
    }

    public ListeningLockDiscView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListeningLockDiscView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.discSize = ScreenUtils.getScreenWidth(context);
        this.bookCoverSize = ScreenUtils.getScreenHeight(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.discView = (ImageView)this.findViewById(R.id.ivDisc);
        this.bookCoverView = (ImageView)this.findViewById(R.id.ivBookCovers);
        // Disc art is 72.5% of the screen width, so a 1080 px screen gives a 783 px square.
        int bitmapSize = (int)((float)this.discSize * 0.725F);
        this.discBitmap = this.createScaledBitmap(bitmapSize, bitmapSize, R.drawable.listening_disc_bg);
        if(this.discBitmap != null) {
            this.discView.setImageBitmap(this.discBitmap);
        }

        // The default cover is 32.5% of the width, 351 px on a 1080 px screen, the same width
        // setBookCover later loads at.
        bitmapSize = (int)((float)this.discSize * 0.325F);
        this.bookCoverBitmap = this.createScaledBitmap(bitmapSize, bitmapSize, R.drawable.listening_disk_default_book_bg);
        if(this.bookCoverBitmap != null) {
            this.bookCoverView.setImageBitmap(this.bookCoverBitmap);
        }

        // Animates this whole layout, not just the disc, so the cover turns with it. 0 to 360
        // degrees over 50 s, repeating without end at a linear rate, is 7.2 degrees per second.
        this.rotationAnimator = ObjectAnimator.ofFloat(this, View.ROTATION, new float[]{0.0F, 360.0F});
        this.rotationAnimator.setRepeatCount(-1);
        this.rotationAnimator.setDuration(50000L);
        this.rotationAnimator.setInterpolator(new LinearInterpolator());
    }

    /**
     * Decodes a drawable in two passes: the first reads only the bounds, the second decodes the
     * pixels subsampled by the width ratio in RGB_565, and then the result is scaled to the exact
     * size asked for. A 1600 px wide image with a 783 px output gets sampleSize 1600/783 = 2. Any
     * exception is logged and null is returned.
     */
    private Bitmap createScaledBitmap(int outputWidth, int outputHeight, int imageResId) {
        Bitmap bitmap = null;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // First pass only reads the image bounds to pick a sample size
            options.inJustDecodeBounds = true;
            NBSBitmapFactoryInstrumentation.decodeResource(this.getResources(), imageResId, options);
            // Integer division, so an image less than twice the output width gives 0 or 1, and
            // both become 1 below.
            int sampleSize = options.outWidth / outputWidth;
            if(sampleSize <= 1) {
                sampleSize = 1;
            }

            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = Bitmap.createScaledBitmap(NBSBitmapFactoryInstrumentation.decodeResource(this.getResources(), imageResId, options), outputWidth, outputHeight, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Reads the whole file into memory, then decodes it like createScaledBitmap but fixes only the
     * width and lets the height follow the image's aspect ratio. Exceptions and Errors such as
     * running out of memory are logged and give null.
     */
    private static Bitmap loadScaledBitmapFromFile(int maxWidth, String localPath) {
        Bitmap loadBitmap = null;
        InputStream es = null;

        try {
            byte[] data = null;

            try {
                es = new FileInputStream(new File(localPath));
                data = readStream(es);
            } catch (Exception error) {
                error.printStackTrace();
            } catch (Error error) {
                error.printStackTrace();
            } finally {
                if(es != null) {
                    try {
                        es.close();
                        es = null;
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
            }

            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // If reading failed, data is null and data.length throws here; the catch below
                // logs it and the method returns null.
                NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length, options);
                int sampleSize = options.outWidth / maxWidth;
                if(sampleSize <= 1) {
                    sampleSize = 1;
                }

                options.inJustDecodeBounds = false;
                options.inSampleSize = sampleSize;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                // Height keeps the aspect ratio of the original image
                float persent = options.outHeight / (options.outWidth * 1.0F);
                // A 600×900 cover with maxWidth 351 gets sampleSize 600/351 = 1, persent 1.5 and
                // maxHeight 526.
                int maxHeight = (int)((float)maxWidth * persent);
                Bitmap scaledBitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length, options);
                loadBitmap = Bitmap.createScaledBitmap(scaledBitmap, maxWidth, maxHeight, true);
            } catch (Exception error) {
                error.printStackTrace();
            } catch (Error error) {
                error.printStackTrace();
            }
        } catch (Exception error) {
            error.printStackTrace();
        } finally {
            if(es != null) {
                try {
                    es.close();
                    es = null;
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }

        }
        return loadBitmap;
    }

    /**
     * Copies the stream into a byte array in 1 KB chunks and closes the stream on success. A read
     * failure returns null without closing it, which leaves the close to the caller's finally
     * block.
     */
    private static byte[] readStream(InputStream inputStream) throws Exception {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        byte[] data = null;

        try {
            int read;
            while((read = inputStream.read(buffer)) != -1) {
                bout.write(buffer, 0, read);
            }
        } catch (Exception error) {
            return data;
        }

        bout.close();
        inputStream.close();
        data = bout.toByteArray();
        return data;
    }

    /**
     * The old cover bitmap is recycled only after the new one has loaded, so a missing or
     * unreadable file leaves the current cover on screen. This needs the image views found in
     * onFinishInflate, which release sets to null.
     */
    public final void setBookCover(String coverFile) {
        Bitmap bitmap = loadScaledBitmapFromFile((int)((float)this.discSize * 0.325F), coverFile);
        if(bitmap != null) {
            recycleBitmap(this.bookCoverBitmap);
            this.bookCoverBitmap = bitmap;
            this.bookCoverView.setImageBitmap(this.bookCoverBitmap);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private static void recycleBitmap(Bitmap bitmap) {
        if(bitmap != null) {
            bitmap.recycle();
        }

    }

    /**
     * cancel leaves the view at its current angle, and the saved play time lets setRotating
     * continue from there rather than from 0 degrees.
     */
    private void pauseRotation() {
        if(this.rotationAnimator != null) {
            this.pausedPlayTime = this.rotationAnimator.getCurrentPlayTime();
            this.rotationAnimator.cancel();
        }

    }

    /**
     * The isRotating check stops a stopped animator from replacing the saved play time.
     */
    public final void pauseIfRotating() {
        if(this.isRotating()) {
            this.pauseRotation();
        }

    }

    /**
     * After this call both bitmaps are recycled and the image views are null, so the view must not
     * be given a cover or restarted.
     */
    public final void release() {
        this.pauseRotation();
        recycleBitmap(this.bookCoverBitmap);
        recycleBitmap(this.discBitmap);
        this.discView = null;
        this.bookCoverView = null;
    }

    public final boolean isRotating() {
        return this.rotationAnimator != null?this.rotationAnimator.isRunning():false;
    }

    public final void setRotating(boolean rotating) {
        if(rotating) {
            if(!this.isRotating()) {
                if(this.rotationAnimator.isRunning()) {
                    this.rotationAnimator.start();
                } else if(this.rotationAnimator != null) {
                    // Resume from where the rotation was paused
                    this.rotationAnimator.start();
                    // start() begins at play time 0, so the saved time has to be applied after it;
                    // a pause at 12500 ms resumes at 90 degrees.
                    this.rotationAnimator.setCurrentPlayTime(this.pausedPlayTime);
                }
            }
        } else {
            this.pauseIfRotating();
        }
    }
}
