/*
 * Builds a share poster off-screen from a fixed layout. The poster shows read time, a QR code for
 * the given URL, the user's nickname and avatar, and a background that is either a downloaded
 * poster or a default drawable. showShareCard fills the views and lays the detached view out at
 * 750×1334. It then calls renderCard directly or from the download callback. renderCard sets the
 * background and hands the view's drawing cache to the bitmap listener, or saves it as a PNG and
 * reports the path. Both listeners and hasCustomBackground are instance state kept between calls.
 */
package com.obletec.bplusc.appcore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.network.presenter.download.ImageDownloadPresenter;
import com.obletec.message.view.CircleImageView;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.net.ImageLoader;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.storage.StorageManager;
import com.obletec.utils.text.StringUtils2;
import com.obletec.web.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

@NBSInstrumented
public class ShareCardView {
    private View cardView;
    private ImageView qrImageView;
    private CircleImageView avatarImage;
    private TextView nickNameText;
    private TextView readTimeText;
    /**
     * Minute-resolution pattern used for saved file names, so two saves in the same minute write
     * to the same file.
     */
    SimpleDateFormat dateFormat;
    private String imageFileName;
    /**
     * Set only when the poster download reports state "0", and never cleared here; renderCard uses
     * it to pick the downloaded poster over the default background.
     */
    boolean hasCustomBackground = false;

    private OnBitmapReadyListener bitmapListener;
    private OnImageSavedListener imageListener;

    public interface OnBitmapReadyListener {
        void onBitmapReady(Bitmap bitmapPoster);
    }

    public interface OnImageSavedListener {
        void onImageSaved(String imagePath);
    }

    public ShareCardView(Context context) {
        cardView = LayoutInflater.from(context).inflate(R.layout.v_code_share_layout, null);
        // Enabled so that renderCard can read the laid-out card as a bitmap.
        cardView.setDrawingCacheEnabled(true);
        qrImageView = (ImageView) cardView.findViewById(R.id.v_code_image);
        avatarImage = (CircleImageView) cardView.findViewById(R.id.user_head_image);
        nickNameText = (TextView) cardView.findViewById(R.id.user_nick_name);
        readTimeText = (TextView) cardView.findViewById(R.id.readed_time_text);
        dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd-HH-mm", Locale.CHINA);
    }

    public final void showShareCard(Context context, String vcodeUrl, String posterUrl, String readTimeMinutes,
                                    OnBitmapReadyListener listener) {
        bitmapListener = listener;

        long readMinutes = StringUtils2.parseIntOr(readTimeMinutes, -1);
        // Values not above zero, including the -1 fallback passed to the parser, hide the
        // read-time line.
        if (readMinutes > 0) {
            StringBuilder readTimeSpan = new StringBuilder();
            readTimeSpan.append(context.getString(R.string.readed_time_description));
            readTimeSpan.append("  - ");

            Long minutes = readMinutes;

            assert minutes > 0;

            // Adds whole days, then hours, then minutes, each only when strictly greater. 1500
            // minutes gives 1 day and 60 minutes, since the remaining 60 is not above 60; 125
            // gives 2 hours and 5 minutes.
            if (minutes > 24 * 60) {
                readTimeSpan.append(minutes / (24 * 60));
                readTimeSpan.append(context.getString(R.string.readed_time_day));
                minutes %= 24 * 60;
            }
            if (minutes > 60) {
                readTimeSpan.append(minutes / 60);
                readTimeSpan.append(context.getString(R.string.readed_time_hours));
                minutes %= 60;
            }
            if (minutes > 0) {
                readTimeSpan.append(minutes);
                readTimeSpan.append(context.getString(R.string.readed_time_minutes));
            }
            readTimeSpan.append(" -");

            readTimeText.setText(readTimeSpan.toString());
        } else {
            readTimeText.setVisibility(View.GONE);
        }

        // Failures inside generateQrCode are only logged, leaving the image view as it was.
        generateQrCode(vcodeUrl, qrImageView);

        String nickName = LoginPreferences.getNickName();
        // A nickname that the helper recognises as a mobile number is shown in masked form.
        if (StringUtils2.isMobileNumber(nickName)) {
            nickName = StringUtils2.maskPhoneNumber(nickName);
        }
        nickNameText.setText(nickName);

        // Without a stored head URL the default head drawable is shown; with one, that drawable is
        // also the placeholder and error image.
        if (!StringUtils2.isEmpty(LoginPreferences.getLocalHeadUrl())) {
            final String headSrc = LoginPreferences.getLocalHeadUrl();
            ImageLoader.Builder builder = new ImageLoader.Builder();
            builder.setImageView(avatarImage);
            builder.setUrl(headSrc);
            builder.setDefaultImageRes(com.renvilia.reader.ui.R.drawable.slip_img_userhead);
            builder.setErrorImageRes(com.renvilia.reader.ui.R.drawable.slip_img_userhead);
            builder.build().load();
        } else {
            avatarImage.setImageResource(com.renvilia.reader.ui.R.drawable.slip_img_userhead);
        }

        String halfUrl = posterUrl;

        // The card is never attached to a window, so it must be measured and laid out here before
        // its drawing cache can hold anything.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(750, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(1334, View.MeasureSpec.EXACTLY);
        cardView.measure(widthMeasureSpec, heightMeasureSpec);
        cardView.layout(0, 0, cardView.getMeasuredWidth(), cardView.getMeasuredHeight());

        if ((halfUrl != null && halfUrl.startsWith("http://"))) {
            String localPath;
            Bundle downBundle = new Bundle();
            localPath = StorageManager.hashedFileName(halfUrl);
            if (localPath != null && NetworkMonitor.getInstance().isConnected()) {
                ImageDownloadPresenter p = new ImageDownloadPresenter(null,
                        DownloadTypes.DownloadAction.DOWNLOAD_IMAGE_HTTP) {
                    @Override
                    protected synchronized void sendResult(String state, Bundle b) {
                        // Any other state still renders the card, just without setting the flag.
                        if ("0".equals(state)) {
                            hasCustomBackground = true;
                        }
                        renderCard(posterUrl);
                    }
                };
                downBundle.putString("url", halfUrl);
                p.prepareRequest(downBundle);
            } else {
                renderCard(posterUrl);
            }
        } else {
            renderCard(posterUrl);
        }
    }

    public final void showShareCardWithListener(Context context, String vcodeUrl, String posterUrl, String
            readTimeMinutes, OnImageSavedListener listener) {
        imageListener = listener;
        // The bitmap listener is cleared, so renderCard only saves the image and reports its path.
        showShareCard(context, vcodeUrl, posterUrl, readTimeMinutes, (OnBitmapReadyListener) null);
    }

    private String saveBitmapToFile(Bitmap bitmap) {
        FileOutputStream outStream = null;
        // Returns the path under StorageManager.getImagesDir(), or null if any step fails.
        imageFileName = dateFormat.format(new Date()) + ".png";
        String pathName = StorageManager.getImagesDir() + imageFileName;
        File sdCardFile = new File(pathName);
        try {
            outStream = new FileOutputStream(sdCardFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
            outStream.close();
        } catch (FileNotFoundException e) {
            pathName = null;
            e.printStackTrace();
        } catch (IOException e) {
            pathName = null;
            e.printStackTrace();
        } catch (Throwable t) {
            // 其他异常时同样返回 null
            pathName = null;
            t.printStackTrace();
        } finally {
            if (outStream != null) {
                try {
                    // Close runs again in finally so that a stream left open by a failed compress
                    // or flush is still released.
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return pathName;
    }

    private static void generateQrCode(String contents, ImageView qrcodeView) {
        Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
        // Encodes UTF-8 text with no quiet-zone margin and the highest error-correction level into
        // a 290×290 matrix.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 0);
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix matrix = writer.encode(contents, BarcodeFormat.QR_CODE, 290, 290, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Set modules become opaque black and the rest opaque white; the bitmap has
                    // the matrix's own size.
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (bitmap != null)
                qrcodeView.setImageDrawable(new BitmapDrawable(bitmap));
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private void renderCard(String posterUrl) {
        String localPath;
        Bitmap coverImg;

        if (!hasCustomBackground) {
            cardView.setBackgroundResource(R.drawable.v_code_share_default_background);
        } else {
            localPath = StorageManager.hashedFileName(posterUrl);
            // Reads the poster from the images directory under posterUrl's hashed name; if
            // decoding fails, the background is left as it was.
            coverImg = NBSBitmapFactoryInstrumentation.decodeFile(StorageManager.getImagesDir() + localPath);
            if (coverImg != null)
                cardView.setBackground(new BitmapDrawable(coverImg));
        }

        if (bitmapListener != null) {
            // A null drawing cache is passed to the bitmap listener as null.
            if (cardView.getDrawingCache() == null)
                bitmapListener.onBitmapReady(null);
            else
                bitmapListener.onBitmapReady(Bitmap.createBitmap(cardView.getDrawingCache()));
        }

        if(imageListener != null) {
            // A null cache ends in an exception caught inside saveBitmapToFile, so the image
            // listener then receives a null path.
            final String currentImagePath = saveBitmapToFile(cardView.getDrawingCache());
            imageListener.onImageSaved(currentImagePath);
        }
    }
}
