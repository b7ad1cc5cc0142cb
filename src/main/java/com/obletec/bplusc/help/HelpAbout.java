/*
 * Builds the help-and-about screen. onCreate inflates the layout, scales one shared arrow drawable
 * to the screen width and puts it on the service-phone and help rows along with their click
 * listeners. It also renders a QR code with a logo in its centre and shows a version label taken
 * from AppConfig. showVersionInfo opens a dialog with the channel tag number, the APK build time
 * and the full version. onResume refreshes MineManager only when the network is up and the user is
 * logged in, and onDestroy drops the layout and view references.
 */
package com.obletec.bplusc.help;

import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.bplusc.httpservice.config.ChannelInfo;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.reader.ui.DialogUtil;
import com.obletec.bplusc.reader.ui.DrawableLoader;
import com.obletec.bplusc.util.BitmapBlur;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.mine.manager.MineManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.renvilia.reader.ui.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 帮助与关于
 *
 */
public class HelpAbout extends SupportActivity {
    /**
     * 页面标识
     */
    private String pageTag = "xjq";
    /**
     * 客服热线文本框
     */
    private TextView servicePhoneText;
    /**
     * 客服热线
     */
    TextView serviceNumberText;
    /**
     * 帮助文本框
     */
    private TextView helpText;
    /**
     * 二维码图片
     */
    private ImageView qrImage;
    /**
     * 版本号文本框
     */
    private TextView versionText;
    /**
     * 客服热线布局
     */
    private RelativeLayout servicePhoneLayout;
    /**
     * 帮助布局
     */
    private RelativeLayout helpLayout;
    /**
     * 文本右侧的箭头图标
     */
    private Drawable arrowDrawable;
    /**
     * Set back to 0 by cancelRefresh, which also removes refreshTask from handler.
     */
    int countdown = 0;
    private final int delayMillis = 1500;
    int elapsed = 0;
    /**
     * Created in onCreate, so cancelRefresh must not run before onCreate or this is still null.
     */
    Handler handler;
    Runnable refreshTask;
    Handler timeoutHandler;
    Runnable timeoutTask;

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_page_view);
        // Handlers built with no looper argument attach to the current thread's looper, here the
        // UI thread, so anything posted to them runs on the main thread.
        handler = new Handler();
        refreshTask = new RefreshTask(this);
        timeoutHandler = new Handler();
        timeoutTask = new TimeoutTask(this);
        String title = getResources().getString(R.string.settingpref_helpabout);
        setTitleBarText(title);
        StringBuilder sb = new StringBuilder();
        sb.append("setTitle : ");
        sb.append(getClass());
        // Uses the loader's drawable when it has one and falls back to the packaged resource on
        // null, so arrowDrawable is set before setBounds below.
        arrowDrawable = DrawableLoader.loadDrawable(R.drawable.setting_plugin_arrow);
        if (arrowDrawable == null) {
            arrowDrawable = this.getResources().getDrawable(R.drawable.setting_plugin_arrow);
        }
        // 按屏幕宽度缩放箭头图标
        DisplayMetrics displaysMetrics = getResources().getDisplayMetrics();
        // Widths are tested in order: 320 or less gives half size, 321–719 two thirds, exactly
        // 1080 or above 800 one and a half, and 720–800 keeps the intrinsic size. For example, a
        // 48px arrow on a 480px screen gets bounds 0..32 (48*2/3, integer division).
        if (displaysMetrics.widthPixels <= 320) {
            arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth() / 2, arrowDrawable.getIntrinsicHeight() / 2);
        } else if (displaysMetrics.widthPixels < 720) {
            arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth() * 2 / 3, arrowDrawable.getIntrinsicHeight() * 2 / 3);
        } else if (displaysMetrics.widthPixels == 1080) {
            arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth() * 3 / 2, arrowDrawable.getIntrinsicHeight() * 3 / 2);
        } else if (displaysMetrics.widthPixels > 800) {
            arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth() * 3 / 2, arrowDrawable.getIntrinsicHeight() * 3 / 2);
        } else {
            int widthPixels = displaysMetrics.widthPixels;
            arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth(), arrowDrawable.getIntrinsicHeight());
        }
        servicePhoneLayout = (RelativeLayout) findViewById(R.id.servicePhoneLayout);
        // The listener fields are assigned by their initializers when the activity is constructed,
        // so they are already non-null here.
        servicePhoneLayout.setOnClickListener(servicePhoneClickListener);
        servicePhoneText = (TextView) findViewById(R.id.servicePhoneTxt);
        // setCompoundDrawables draws with the bounds set above, which is why explicit bounds were
        // needed before this call.
        servicePhoneText.setCompoundDrawables(null, null, arrowDrawable, null);
        serviceNumberText = (TextView) findViewById(R.id.serviceNumberTxt);
        helpLayout = (RelativeLayout) findViewById(R.id.helpLayout);
        helpLayout.setOnClickListener(helpClickListener);
        helpText = (TextView) findViewById(R.id.helpTxt);
        helpText.setCompoundDrawables(null, null, arrowDrawable, null);
        qrImage = (ImageView) findViewById(R.id.dimensional_2Image);
        Bitmap bitmap = createQrCode("http://wap.reader.example/r/p/clientdlwap.jsp?vt=3");
        // createQrCode returns null if encoding fails, and then the image is simply cleared.
        qrImage.setImageBitmap(bitmap);
        StringBuilder s = new StringBuilder(500);
        versionText = (TextView) findViewById(R.id.versionTxt);
        s.delete(0, s.length());
        String version = AppConfig.getVersion();
        // Shows the prefix plus the version from its first 'V' onward only when 'V' is found after
        // index 0. 'Reader_V5.2' shows prefix+'V5.2', while 'V5.2' or a version without 'V' leaves
        // the label empty.
        if (version.indexOf("V") > 0) {
            s.append(getString(R.string.helppage_text_121) + version.substring(version.indexOf("V")));
        }
        versionText.setText(s);
        // Only the version label gets a listener for the version dialog.
        versionText.setOnClickListener(versionClickListener);
    }

    /**
    * 客服热线点击事件监听器
    */
    private View.OnClickListener servicePhoneClickListener = new ServicePhoneClickListener(
            HelpAbout.this);
    /**
     * 帮助点击事件监听器
     */
    private View.OnClickListener helpClickListener = new HelpClickListener(HelpAbout.this);
    /**
     * 二维码点击事件监听器
     */
    private View.OnClickListener qrClickListener = new QrClickListener(HelpAbout.this);
    /**
     * 版本号点击事件监听器
     */
    private View.OnClickListener versionClickListener = new VersionClickListener(HelpAbout.this);

    /**
     * 弹出渠道号、打包时间和版本号信息
     */
    void showVersionInfo() {
        // Must not be null, since toString is called on it below.
        String tagNum = ChannelInfo.getTagNumber();
        String okText = getResources().getString(R.string.setting_alert_ok);
        // The message has three lines: tag number, build time (which may be empty) and the whole
        // version string, not the sliced form shown on the label.
        DialogUtil.showDialog(this, null,
                "TAG NUM: " + tagNum.toString() + "\n" + getString(R.string.helppage_text_75) + getBuildDateString()
                + "\nVersion\uff1a" + AppConfig.getVersion(), okText, new VersionDialogListener(this), null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the refresh when offline or logged out.
        if (NetworkManager.getInstance().isNetworkAvailable() && LoginManager.isLoggedIn()) {
            MineManager.getInstance(HelpAbout.this).refresh();
        }
    }

    /**
     * 获取APK打包时间
     *
     * @return String
     */
    final String getBuildDateString() {
        // Stays empty only if formatting throws. A build time of 0 from getBuildTimeMillis still
        // formats, as the epoch in the device's default time zone.
        String buildDate = "";
        try {
            long buildDateLong = this.getBuildTimeMillis();
            // 24-hour pattern, using the default locale and the time zone from
            // Calendar.getInstance.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(buildDateLong);
            buildDate = df.format(calendar.getTime());
        } catch (Exception ex) {
            ;
        }
        return buildDate;
    }

    /**
     * 获取APK打包的时间戳
     *
     * @return long
     */
    private long getBuildTimeMillis() {
        // The build time is taken as the stored modification time of META-INF/MANIFEST.MF inside
        // the installed APK. Any failure in the package lookup or in opening the zip, or getEntry
        // returning null for a missing entry, leaves 0.
        long buildDateLong = 0;
        ZipFile zipfile = null;
        try {
            ApplicationInfo ai = this.getPackageManager().getApplicationInfo(this.getPackageName(),
                    0);
            zipfile = new ZipFile(ai.sourceDir);
            ZipEntry ze = zipfile.getEntry("META-INF/MANIFEST.MF");
            buildDateLong = ze.getTime();
        } catch (Exception ex) {
            ;
        } finally {
            // Closed in finally whether reading succeeded or not; the zip is null only when lookup
            // or opening failed.
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buildDateLong;
    }

    /**
     * 取消刷新
     */
    public final void cancelRefresh() {
        this.countdown = 0;
        // Removes every pending post of refreshTask, so a scheduled refresh no longer runs.
        this.handler.removeCallbacks(this.refreshTask);
    }

    /**
     * 生成二维码图片
     *
     * @param url URL地址
     * @return Bitmap
     */
    private Bitmap createQrCode(final String url) {
        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        // UTF-8 text, no quiet-zone margin and level H error correction, the highest level, so the
        // code can still decode with the centre logo covering about a ninth of its area (1/3 x
        // 1/3).
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 0);
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        BitMatrix matrix = null;
        Bitmap bitmap = null;
        int width = 0;
        int height = 0;
        int[] pixels = null;
        try {
            // Width and height both come from dimension2_height, which requests a square code.
            matrix = new MultiFormatWriter().encode(url, BarcodeFormat.QR_CODE,
                    (int) getResources().getDimension(R.dimen.dimension2_height),
                    (int) getResources().getDimension(R.dimen.dimension2_height),
                    hints);
            width = matrix.getWidth();
            height = matrix.getHeight();
            pixels = new int[width * height];
            // Fills pixels row by row at index y*width+x, with set modules opaque black and the
            // rest opaque white. In a 300-wide matrix, module (5,2) lands at index 605.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            // RGB_565 has no alpha channel, which is enough because every pixel written above is
            // opaque.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            // Logo failures are caught here on their own, so the plain QR bitmap is still
            // returned.
            try {
                Canvas canvas = new Canvas(bitmap);
                canvas.save(Canvas.ALL_SAVE_FLAG);
                final double wScale = 1.0 / 3.0;
                final double hScale = 1.0 / 3.0;
                /** logo Bitmap */
                Bitmap logoBitmap = null;
                if (AppConfig.getScreenHeight() < 480) {
                    logoBitmap = BitmapBlur.loadBitmap(R.drawable.cmcc_mainmenu_mobilereader_nf, 2);
                } else {
                    logoBitmap = BitmapBlur.loadBitmap(R.drawable.cmcc_mainmenu_mobilereader_nf, 1);
                }
                // The logo is scaled to a third of the code in each direction: for a 300x300 code
                // it becomes 100x100 and is drawn at (100,100), centred.
                float logoWidth = (float) (wScale * bitmap.getWidth());
                float logoHeight = (float) (hScale * bitmap.getHeight());
                Matrix m = new Matrix();
                // Scaling only when the logo has positive size avoids dividing by zero; otherwise
                // the identity matrix is used.
                if (0 < logoBitmap.getWidth() && 0 < logoBitmap.getHeight()) {
                    m.postScale(logoWidth / logoBitmap.getWidth(), logoHeight / logoBitmap.getHeight());
                }
                Bitmap b2 = Bitmap.createBitmap(logoBitmap, 0, 0, logoBitmap.getWidth(), logoBitmap.getHeight(), m, true);
                canvas.drawBitmap(b2, (int) ((bitmap.getWidth() - logoWidth) / 2.0F), (int) ((bitmap.getHeight() - logoHeight) / 2.0F), null);
                // Pairs with save above to restore the canvas state.
                canvas.restore();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (WriterException e) {
            // bitmap stays null on an encoding failure, and that null is what the caller receives.
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int keyAction = event.getKeyCode();
        // Consumes the menu key so it does nothing on this screen; every other key goes to the
        // superclass.
        if (keyAction == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches children and backgrounds from both row layouts and nulls the view fields, so
        // the destroyed activity no longer references them.
        if (servicePhoneLayout != null) {
            servicePhoneLayout.removeAllViews();
            servicePhoneLayout.setBackgroundDrawable(null);
            servicePhoneLayout = null;
        }
        if (helpLayout != null) {
            helpLayout.removeAllViews();
            helpLayout.setBackgroundDrawable(null);
            helpLayout = null;
        }
        if (serviceNumberText != null) {
            serviceNumberText = null;
        }
        if (qrImage != null) {
            qrImage = null;
        }
        if (versionText != null) {
            versionText = null;
        }
    }
}
