package com.cmcc.migusso.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.cmcc.migusso.sdk.auth.FinishBrHelper;
import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.sdk.view.TitleBar;
import com.cmcc.util.ResourceUtil;

import java.lang.ref.WeakReference;

import app.pay.internal.CancelCommitCallback;
import app.pay.internal.CancelCommitCloseListener;
import app.pay.internal.CancelCommitTokenListener;
import app.pay.internal.MessageDialog2;
import app.pay.internal.ResultJsonBuilder;

/**
 * The last confirmation of an account cancel ("username"): committing sends the cancel request,
 * and its answer opens the result page.
 */
public class CancelCommitActivity extends AbstractSsoBaseActivity {
    private MiguAuthApi authApi;
    private CommitHandler handler;
    private FinishBrHelper finishHelper;
    private String userName;
    private MessageDialog2 messageDialog;

    private TitleBar titleBar;
    private Button cancelButton;
    private Button commitButton;
    private ProgressBar commitProgress;

    @Override
    protected final void initData() {
        appId = ResultJsonBuilder.getInstance().appId;
        accountName = ResultJsonBuilder.getInstance().accountName;
        authApi = MiguAuthFactory.createMiguApi(this);
        handler = new CommitHandler(this);
        userName = getIntent().getStringExtra("username");
        finishHelper = new FinishBrHelper(this);
        finishHelper.register();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "sso_activity_cancel_commit"));
        titleBar = (TitleBar) findViewById(ResourceUtil.getId(this, "sso_cancel_title_bar"));
        cancelButton = (Button) findViewById(ResourceUtil.getId(this, "sso_cancel_btn"));
        commitButton = (Button) findViewById(ResourceUtil.getId(this, "sso_cancel_commit_btn"));
        commitProgress = (ProgressBar) findViewById(ResourceUtil.getId(this, "sso_commit_pb"));
        titleBar.setBackClickListener(new CancelCommitCloseListener(this));
        cancelButton.setOnClickListener(new CancelCommitCloseListener(this));
        commitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == commitButton) {
            commitButton.setEnabled(false);
            commitProgress.setVisibility(View.VISIBLE);
            authApi.cancelCommit(appId, accountName, userName, new CancelCommitTokenListener(this));
        }
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        finishHelper.unregister();
        super.onDestroy();
    }

    /** The progress shown while the request is on its way. */
    public static ProgressBar getCommitProgress(CancelCommitActivity activity) {
        return activity.commitProgress;
    }

    public static Handler getHandler(CancelCommitActivity activity) {
        return activity.handler;
    }

    /** The message dialog on show, if any. */
    public static MessageDialog2 getMessageDialog(CancelCommitActivity activity) {
        return activity.messageDialog;
    }

    /** Sends what with its arguments to the page's handler (nothing when it is gone). */
    public static void sendMessage(Handler handler, int what, int arg1, int arg2, String text) {
        sendHandlerMessage(handler, what, arg1, arg2, text);
    }

    /** 0: the request was taken (obj the text to show), 1: it was not. */
    public static final class CommitHandler extends Handler {
        private final WeakReference<Context> activityRef;

        CommitHandler(Context activity) {
            activityRef = new WeakReference<Context>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            CancelCommitActivity activity = (CancelCommitActivity) activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.commitProgress.setVisibility(View.GONE);
            activity.commitButton.setEnabled(true);
            String text = msg.obj == null ? "" : msg.obj.toString();
            if (msg.what == 0) {
                Intent intent = new Intent(activity, CancelResultActivity.class);
                intent.putExtra("result_state", 0);
                intent.putExtra("result_desc", text);
                intent.putExtra("username", activity.userName);
                activity.startActivity(intent);
            } else if (!TextUtils.isEmpty(text)) {
                activity.messageDialog = new MessageDialog2(activity, text, new CancelCommitCallback(this, activity));
                activity.messageDialog.show();
            }
        }
    }
}
