/*
 * Shows the About page. It sizes a help arrow to the screen width, draws a ZXing QR code of a
 * download address and shows the version from its V onward. Click handling is given to listener
 * and Runnable objects built with this activity. Package-visible static helpers take the activity
 * to reset its counters or open a dialog with the tag number, APK build time and version. The
 * build time is the timestamp of the manifest entry in the installed APK. onResume routes a
 * request to the main provider, and onDestroy releases the help layout and drops view references.
 */
package com.obletec.settings.help;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.macore.MaApplication;
import com.obletec.macore.router.Router;
import com.obletec.macore.router.RouterRequest;
import com.obletec.settings.R;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.utils.sms.DeviceInfo;
import com.obletec.utils.ResourceUtils;
import com.obletec.utils.bitmap.BitmapUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 描述：关于页面
 */
public class HelpAbout extends SupportActivity {
    private RelativeLayout helpLayout;
    private TextView helpText;
    private ImageView qrImageView;// 二维码
    private TextView versionText;// 版本
    private Drawable arrowDrawable;
    /**
     * Package-visible click counters, so classes in this package can read and change them. The
     * static helpers below and resetClickState set them back to 0.
     */
    int tapCount = 0;// 彩蛋
    Handler resetHandler; // 彩蛋计算是否连续点 Handler
    Runnable resetTask;
    private Handler delayHandler;
	private Runnable delayTask;	
	private final int delayMillis = 1500;
    
    private String nameSeed = "xjq";
    int clickCount=0; 

    /**
     * Static and taking the activity, so code outside the instance can zero tapCount. The return
     * is always 0.
     */
    static int clearTapCount(HelpAbout about) {
        about.tapCount = 0;
        return 0;
    }

    static int clearClickCount(HelpAbout about) {
        about.clickCount = 0;
        return 0;
    }

    // 弹框显示TAG号、build时间和版本号
    static void showVersionInfoDialog(HelpAbout about) {
        // Builds a three-line message: the tag number, the build-time label with getBuildTime
        // (empty when unreadable), and the version. The OK button gets a LogConfirmListener for
        // this activity.
        String tagNum = DeviceInfo.getTagNum();
        String okText = about.getResources().getString(R.string.setting_alert_ok);
        CommonDialogs.showTitledDialogWithListener(about, null,
                "TAG NUM: " + tagNum.toString() + "\n" + about.getString(R.string.helppage_text_75) + about.getBuildTime()
                        + "\nVersion\uff1a" + DeviceInfo.getVersion(), okText, new LogConfirmListener(about), null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 布局
        setContentView(R.layout.about_page_view);

        // Handlers made here in onCreate are bound to the main thread's looper, so posted tasks
        // run on the UI thread.
        resetHandler = new Handler();
        resetTask = new HelpAboutUpdateTask(this);
        delayHandler = new Handler();
		delayTask = new HelpAboutRefreshTask(this);
        // 设置标题
        setTitleBarText(getResources().getString(R.string.settingpref_helpabout));
        new StringBuilder("setTitle : ").append(getClass());

        // 帮助
        arrowDrawable = ResourceUtils.getDrawable(R.drawable.setting_plugin_arrow);

        // Falls back to the app's own resources when ResourceUtils gives no drawable.
        if (arrowDrawable == null) {
            arrowDrawable = getResources().getDrawable(R.drawable.setting_plugin_arrow);
        }

        // 设置图片大小
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Tests run in order. Widths up to 320 px halve the arrow, 321 to 719 take 2/3, 1080 and
        // any width above 800 take 3/2, and 720 to 800 keep the intrinsic size. For example, a 48
        // px arrow at 480 px width becomes 32. Bounds must be set because setCompoundDrawables
        // draws with them as given.
        if (dm.widthPixels <= 320) {
            arrowDrawable.setBounds(0, 0, (arrowDrawable.getIntrinsicWidth() / 2),
                    (arrowDrawable.getIntrinsicHeight() / 2));
        } else if (dm.widthPixels < 720) {
            arrowDrawable.setBounds(0, 0, (arrowDrawable.getIntrinsicWidth() * 2 / 3),
                    (arrowDrawable.getIntrinsicHeight() * 2 / 3));
        } else if (dm.widthPixels == 1080) {
            arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth() * 3 / 2,
                    arrowDrawable.getIntrinsicHeight() * 3 / 2);
        } else if (dm.widthPixels > 800) {
            arrowDrawable.setBounds(0, 0, (arrowDrawable.getIntrinsicWidth() * 3 / 2),
                    (arrowDrawable.getIntrinsicHeight() * 3 / 2));
        } else {
            int width = dm.widthPixels;
            arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth(), arrowDrawable.getIntrinsicHeight());
        }
        helpLayout = (RelativeLayout) this.findViewById(R.id.helpLayout);
        helpLayout.setOnClickListener(helpClickListener);
        helpText = (TextView) findViewById(R.id.helpTxt);
        helpText.setCompoundDrawables(null, null, arrowDrawable, null);

        qrImageView = (ImageView) findViewById(R.id.dimensional_2Image);

        String httpString = "http://wap.bookapp.example/r/p/clientdlwap.jsp?vt=3"; // 下载地址
        // createQrBitmap returns null if encoding fails, which leaves the image view empty.
        Bitmap bitmap = createQrBitmap(httpString);// 生成二维码
        qrImageView.setImageBitmap(bitmap);

        StringBuilder stringBuilder = new StringBuilder(500);

        versionText = (TextView) findViewById(R.id.versionTxt);

        // 设置版本号
        stringBuilder.delete(0, stringBuilder.length());

        String version = DeviceInfo.getVersion();

        // indexOf must be above 0, so a version like 1.2V3.4 shows the label plus V3.4. A version
        // starting with V or lacking V leaves the text empty.
        if (version.indexOf("V") > 0) {
            stringBuilder.append(getString(R.string.helppage_text_121) + version.substring(version.indexOf("V")));
        }
        versionText.setText(stringBuilder);
        versionText.setOnClickListener(versionClickListener);

    }

    private View.OnClickListener versionClickListener = new DebugClickCounter(this);

    @Override
    protected void onResume() {
        super.onResume();

        Context mContext = DeviceInfo.getContext();
        // Routing errors are caught and printed, so onResume still completes.
        try {
        	RouterRequest request = RouterRequest.obtain(mContext).provider("provider_main").action("action_main_getMineValue");
        	Router client = Router.getInstance(MaApplication.getInstance());
        	client.route(mContext, request).get();
		} catch (Exception e) {
			e.printStackTrace();
		}

    }

    /**
     * 获取build时间
     * */
    final String getBuildTime() {
        // Any exception yields an empty string. If getApkBuildTime returned 0 after a failure,
        // this formats the epoch in the device's time zone.
        String sdf = "";
        try {
            Long buildTime = getApkBuildTime();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(buildTime);
            sdf = df.format(c.getTime());
        } catch (Exception e) {
        }
        return sdf;
    }

    /**
     * 获取apk的build时间
     * */
    private long getApkBuildTime() {
        // Opens the installed APK from sourceDir as a zip and reads the manifest entry's
        // modification time. A missing entry or any error leaves 0, and the file is closed in
        // finally.
        long time = 0;
        ZipFile zf = null;
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), 0);
            zf = new ZipFile(ai.sourceDir);
            ZipEntry ze = zf.getEntry("META-INF/MANIFEST.MF");
            time = ze.getTime();
        } catch (Exception e) {
        } finally {
            if (zf != null) {
                try {
                    zf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return time;
    }

    /**
     * Also removes any queued resetTask, so it does not run later.
     */
    public final void resetClickState() {
        tapCount = 0;
        resetHandler.removeCallbacks(resetTask);
    }

    /**
     * 生成二维码
     * 
     * @param contents
     *            String
     * @return Bitmap
     */
    private Bitmap createQrBitmap(String contents) {
        Bitmap qrBitmap = null;
        // One dimension gives both sides, so the code is square, with fractions truncated by the
        // cast. The hints set UTF-8 text, no quiet-zone margin and the highest error correction
        // level, H.
        int width = (int) getResources().getDimension(R.dimen.dimension2_height);
        int height = (int) getResources().getDimension(R.dimen.dimension2_height);
        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 0);
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        try {
            BitMatrix result = new MultiFormatWriter().encode(contents, BarcodeFormat.QR_CODE, width, height, hints);
            int w = result.getWidth();
            int h = result.getHeight();
            int[] pixels = new int[w * h];
            // Fills pixels row by row at y*w+x; for example, x=3, y=2 with w=200 is index 403. Set
            // modules become opaque black and all others opaque white.
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    if (result.get(x, y)) {
                        pixels[y * w + x] = 0xff000000;
                    } else {
                        pixels[y * w + x] = 0xffffffff;
                    }
                }
            }
            // 通过对结果编码位图定义
            qrBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            qrBitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            BitmapUtil.trackBitmap(qrBitmap, HelpAbout.this);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return qrBitmap;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the menu key by returning true, so the superclass never sees it; other keys
        // pass through.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    private View.OnClickListener helpClickListener = new HelpMainClickListener(this);

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // 释放帮助布局
        if (helpLayout != null) {
            // Clears child views and the background before dropping the reference. The QR and
            // version views are only un-referenced, not changed.
            helpLayout.removeAllViews();
            helpLayout.setBackgroundDrawable(null);
            helpLayout = null;
        }

        // 二维码图释放
        if (qrImageView != null) {
            qrImageView = null;
        }

        // 版本号
        if (versionText != null) {
            versionText = null;
        }
    }

    
}
