/*
 * Untitled progress dialog with a frame animation and a message line. The layout is inflated in
 * onCreate, which runs on the first show, so showMessage calls show before setting text. The
 * animation starts whenever window focus changes and stops in dismiss. A KeyBlocker swallows the
 * search key while the dialog is up.
 */
package com.obletec.bookshelf.layout;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bookshelf.R;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.utils.ResourceHelper;

/**
 * 
 * 加载自定义Dialog
 * 
 */
public final class LoadingDialog extends Dialog {

    // 加载本地文件时的Activty环境
    private Context context;

    // 加载本地文件Message的Text
    private TextView messageView;

    // 加载本地文件Dialog的图标
    private ImageView loadingImage = null;

    // 加载本地文件Dialog的动画
    private AnimationDrawable loadingAnimation = null;

    private RelativeLayout rootLayout = null;

    /**
     * Class 的构造函数,传递上一个Activty过来的环境
     * 
     * @param con
     *            Activty传递过来的环境实例
     */
    public LoadingDialog(Context con) {
        super(con);
        context = con;
    }

    /**
     * 
     * 加载本地文件Dialog的Cteate时调用
     * 
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screen width is read here to size the window further down.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        LayoutInflater inflater = LayoutInflater.from(context);
        RelativeLayout allImportlayout = (RelativeLayout) inflater.inflate(R.layout.local_file_all_import_dialog, null);
        loadingImage = (ImageView) allImportlayout.findViewById(R.id.process_img);
        // The image's background must be an AnimationDrawable in the layout, since it is cast and
        // later started and stopped.
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        // requestFeature has to come before setContentView, otherwise Android throws.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // 0x000000 has zero alpha, so the window background is fully transparent and only the
        // inflated layout shows.
        ColorDrawable cd = new ColorDrawable(0x000000);
        this.getWindow().setBackgroundDrawable(cd);
        setContentView(allImportlayout);

        messageView = (TextView) allImportlayout.findViewById(R.id.dialog_message);
        messageView.setTextColor(ResourceHelper.getResourceColor(R.color.black));

        rootLayout = allImportlayout;

        int height = (int) context.getResources().getDimension(R.dimen.all_import_dialog_height);
        // Width is three quarters of the screen, so 720 px gives 720 - 180 = 540; height comes
        // from a dimension resource.
        this.getWindow().setLayout((int) (screenWidth) - screenWidth / 4, (int) (height));
        setOnKeyListener(new KeyBlocker(this));
    }

    /**
     * 对加载本地文件Dialog的dismiss后的处理
     */
    @Override
    public void dismiss() {
        // Stops the frame animation before the window goes away; it is still null if onCreate
        // never ran.
        if (null != loadingAnimation) {
            loadingAnimation.stop();
        }
        super.dismiss();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * 获得焦点时启动加载动画
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Starts on any focus change, gained or lost; the null check covers calls before onCreate.
        if (null != loadingAnimation) {
            loadingAnimation.start();
        }
    }

    public void showMessage(int type) {
        // show comes first so onCreate has created messageView before it is used.
        show();

        // Types 6 and 7 leave the dialog cancelable, while 1 to 5 and 8 make it non-cancelable.
        // Types 1 and 3 share a text, and so do 2 and 4. Any other value changes nothing.
        switch (type) {
        case 1:
            messageView.setText(context.getString(R.string.dialog_import_all_text));
            setCancelable(false);
            break;
        case 2:
            messageView.setText(context.getString(R.string.dialog_remove_all_text));
            setCancelable(false);
            break;
        case 3:
            messageView.setText(context.getString(R.string.dialog_import_all_text));
            setCancelable(false);
            break;
        case 4:
            messageView.setText(context.getString(R.string.dialog_remove_all_text));
            setCancelable(false);
            break;
        case 5:
            messageView.setText(context.getString(R.string.dialog_delete_text));
            setCancelable(false);
            break;
        case 6:
            messageView.setText(context.getString(R.string.bookshelf_cloud_baking));
            setCancelable(true);
            break;
        case 7:
            messageView.setText(context.getString(R.string.bookshelf_cloud_synchronizing));
            setCancelable(true);
            break;
        case 8:
            messageView.setText(context.getString(R.string.dialog_classify_text));
            setCancelable(false);
            break;
        default:
            break;

        }
        CommonDialogs.collectViewText(rootLayout);
    }
}
