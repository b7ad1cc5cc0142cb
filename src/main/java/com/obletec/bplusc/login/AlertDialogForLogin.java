/*
 * Shows a loading dialog while a login runs. onCreateDialog inflates the layout, sizes it for the
 * screen, colours its views and starts a progress Handler by sending message 0. cancelAndDismiss
 * removes that message and closes the dialog. ProgressTickHandler and BackKeyListener are given
 * this fragment and can reach its package-private progress state. An optional DismissListener
 * hears every dismissal until onDestroy clears it, and the lifecycle overrides report creation,
 * start and pause to the tracing agent.
 */
package com.obletec.bplusc.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.utils.ResourceHelper;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.lang.reflect.Field;

/**
 * 登录提示窗口
 */
@NBSInstrumented
public class AlertDialogForLogin extends DialogFragment {
    /**
     * Called after every dismissal and cleared in onDestroy.
     */
    private DismissListener dismissListener;

    ProgressBar progressBar = null;
    /**
     * Set to true by cancelAndDismiss or setDismissed; it is package-private, so the helper
     * handlers that hold this fragment can read it.
     */
    boolean dismissed = false;
    /**
     * 进度
     */
    int progress = 0;
    /**
     * Created for each dialog in onCreateDialog and null until the first dialog is built, which is
     * why cancelAndDismiss checks it before use.
     */
    Handler timeoutHandler = null;
    private TextView loadingText;
    private ImageView loadingImage;
    TextView welcomeText;
    /**
     * Set only by the one-argument constructor. It stays null when the framework recreates the
     * fragment through the no-argument constructor, and cancelAndDismiss sets it back to null.
     */
    Handler callbackHandler;

    /**
     * The ValidFragment lint check is suppressed because this constructor takes an argument, which
     * the framework cannot supply when it recreates the fragment.
     */
    @SuppressLint("ValidFragment")
    public AlertDialogForLogin(Handler callbackHandler) {
        this.callbackHandler = callbackHandler;
    }

    // 使用无参构造函数创建
    public AlertDialogForLogin() {
    }

    public final void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Progress is reset for each new dialog, so a rebuilt dialog starts from zero.
        progress = 0;
        dialog.setCancelable(true);

        View contentView = LayoutInflater.from(getActivity()).inflate(com.renvilia.reader.ui.R.layout.loading_alertdialog, null);
        dialog.setContentView(contentView);
        dialog.getWindow().setGravity(Gravity.CENTER);

        progressBar = (ProgressBar) contentView.findViewById(com.renvilia.reader.ui.R.id.progress);
        // The bar runs from 0 to 55 and starts empty.
        progressBar.setMax(55);
        progressBar.setProgress(0);
        dialog.setCanceledOnTouchOutside(false);
        LinearLayout loading_layout = (LinearLayout) contentView.findViewById(com.renvilia.reader.ui.R.id.loading_layout);
        LinearLayout wlan_loading_layout = (LinearLayout) contentView.findViewById(com.renvilia.reader.ui.R.id.wlan_loading_layout);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Both limits must hold to get the smaller width plus left and right margins on the inner
        // layout. A 600x1000 screen is narrow enough but too tall, so it takes the else branch
        // with the normal width.
        if (dm.heightPixels <= 960 && dm.widthPixels <= 640) {
            int widthTemp = getResources().getDimensionPixelSize(R.dimen.wlan_login_dialog_small_width);
            int heightTemp = getResources().getDimensionPixelSize(R.dimen.wlan_loading_dialog_height);
            loading_layout.setLayoutParams(new FrameLayout.LayoutParams(widthTemp, heightTemp));
            ((LinearLayout.LayoutParams) wlan_loading_layout.getLayoutParams()).rightMargin = getResources().getDimensionPixelSize(R.dimen.alertdailog_text_padding_x);
            ((LinearLayout.LayoutParams) wlan_loading_layout.getLayoutParams()).leftMargin = getResources().getDimensionPixelSize(R.dimen.alertdailog_text_padding_x);
        } else {
            int widthTemp = getResources().getDimensionPixelSize(R.dimen.wlan_login_dialog_width);
            int heightTemp = getResources().getDimensionPixelSize(R.dimen.wlan_loading_dialog_height);
            loading_layout.setLayoutParams(new FrameLayout.LayoutParams(widthTemp, heightTemp));
        }
        loadingImage = (ImageView) contentView.findViewById(com.renvilia.reader.ui.R.id.wlan_loading_imageview);
        loadingText = (TextView) contentView.findViewById(com.renvilia.reader.ui.R.id.wlan_loading_textview);
        welcomeText = (TextView) contentView.findViewById(com.renvilia.reader.ui.R.id.welcome_text);

        // 设置图标、文字颜色及进度条样式
        loadingImage.setImageDrawable(ResourceHelper
                .getDrawable(com.renvilia.reader.ui.R.drawable.cmcc_mainmenu_mobilereader));
        loadingText.setTextColor(ResourceHelper
                .getResourceColor(R.color.content_text_color));
        welcomeText.setTextColor(ResourceHelper
                .getResourceColor(R.color.cmalertdialog_cancelbtn_text_color));
        progressBar.setProgressDrawable(ResourceHelper
                .getDrawable(com.renvilia.reader.ui.R.drawable.progress_horizontal));
        // Key presses such as back go to BackKeyListener, which holds this fragment.
        dialog.setOnKeyListener(new BackKeyListener(this));
        // The Handler is bound to the looper of the calling thread, and message 0 starts its
        // callback; cancelAndDismiss removes pending message 0 to stop it.
        timeoutHandler = new Handler(new ProgressTickHandler(this));
        timeoutHandler.sendEmptyMessage(0);
        getActivity();
        CommonDialogs.collectViewText(contentView);
        return dialog;
    }

    @Override
    public void onDestroy() {
        // After this, a dismissal reported late no longer reaches the caller's listener.
        if (dismissListener != null) {
            dismissListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener runs only after the framework's own dismissal handling in super.onDismiss
        // has finished.
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
    }

    /**
     * 通过反射清空Fragment中的mChildFragmentManager
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field childFragmentManagerField = Fragment.class.getDeclaredField("mChildFragmentManager");
            if (childFragmentManagerField != null) {
                childFragmentManagerField.setAccessible(true);
                childFragmentManagerField.set(this, null);
            }
        } catch (NoSuchFieldException e) {
            // A missing field or denied access is rethrown as an unchecked exception and
            // propagates out of onDetach; any other exception is only printed.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    /**
     * 外部调用, 取消和关闭进度显示框
     */
    public final void cancelAndDismiss() {
        callbackHandler = null;
        progress = 0;
        dismissed = true;
        if (timeoutHandler != null) {
            // Only what value 0 is removed, which is the message onCreateDialog sent to start the
            // progress handler.
            timeoutHandler.removeMessages(0);
        }
        // dismissAllowingStateLoss lets this run even after the host activity has saved its state,
        // where a plain dismiss would throw.
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The trace is named after the runtime class, so a subclass is traced under its own name.
        NBSTraceEngine.startTracing(this.getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionStopped(this.getClass().getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName());
        super.onStart();
    }

    public interface DismissListener {
        /**
         * 关闭后的收口逻辑
         */
        void onDismissed();
    }
}
