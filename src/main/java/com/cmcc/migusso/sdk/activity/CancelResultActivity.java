package com.cmcc.migusso.sdk.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcc.migusso.sdk.auth.FinishBrHelper;
import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.sdk.view.TitleBar;
import com.cmcc.util.ResourceUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.pay.internal.CancelResultBackListener;
import app.pay.internal.CancelResultCallback;
import app.pay.internal.CancelResultSpan;
import app.pay.internal.MessageDialog2;
import app.pay.internal.ResultJsonBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * How an account cancel ended ("result_state"): 0 the request was taken, 1 the account cannot be
 * cancelled here, 2 some services keep it ("fail_list", which may be checked again), 3 it failed
 * ("result_desc"). Leaving this page ends the cancel flow.
 */
public class CancelResultActivity extends AbstractSsoBaseActivity {
    private MiguAuthApi authApi;
    private ResultHandler handler;
    private FinishBrHelper finishHelper;
    private MessageDialog2 messageDialog;
    private String userName;
    private String cancelType;
    private int resultState;

    private TitleBar titleBar;
    private ImageView resultIcon;
    private TextView resultText;
    private TextView resultDesc;
    private View detailLayout;
    private ListView detailList;
    private TextView retryView;

    @Override
    protected final void initData() {
        appId = ResultJsonBuilder.getInstance().appId;
        accountName = ResultJsonBuilder.getInstance().accountName;
        authApi = MiguAuthFactory.createMiguApi(this);
        handler = new ResultHandler(this);
        userName = getIntent().getStringExtra("username");
        cancelType = getIntent().getStringExtra("cancel_type");
        resultState = getIntent().getIntExtra("result_state", 3);
        finishHelper = new FinishBrHelper(this);
        finishHelper.register();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "sso_activity_cancel_result"));
        titleBar = (TitleBar) findViewById(ResourceUtil.getId(this, "sso_cancel_title_bar"));
        resultIcon = (ImageView) findViewById(ResourceUtil.getId(this, "sso_cancel_result_iv"));
        resultText = (TextView) findViewById(ResourceUtil.getId(this, "sso_cancel_result_tv"));
        resultDesc = (TextView) findViewById(ResourceUtil.getId(this, "sso_cancel_result_desc"));
        detailLayout = findViewById(ResourceUtil.getId(this, "sso_cancel_result_detail"));
        detailList = (ListView) findViewById(ResourceUtil.getId(this, "sso_cancel_result_detail_lv"));
        retryView = (TextView) findViewById(ResourceUtil.getId(this, "sso_cancel_result_retry"));
        titleBar.setBackClickListener(new CancelResultBackListener(this));

        String desc = getIntent().getStringExtra("result_desc");
        switch (resultState) {
            case 0:
                showResult("sso_cancel_success", "注销申请已提交", desc);
                break;
            case 1:
                showResult("sso_cancel_fail", "暂不能注销", desc);
                break;
            case 2:
                showResult("sso_cancel_fail", "暂不能注销", null);
                showFailList(getIntent().getStringExtra("fail_list"));
                SpannableString retry = new SpannableString("处理完成后，点此重新检测");
                retry.setSpan(new CancelResultSpan(this), 0, retry.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                retryView.setText(retry);
                retryView.setMovementMethod(LinkMovementMethod.getInstance());
                break;
            default:
                showResult("sso_cancel_fail", "注销失败", desc);
                break;
        }
    }

    private void showResult(String icon, String text, String desc) {
        int iconId = ResourceUtil.getDrawableId(this, icon);
        if (iconId != 0) {
            resultIcon.setImageResource(iconId);
        }
        resultText.setText(text);
        resultDesc.setText(desc == null ? "" : desc);
    }

    /** Lists the services that keep the account (a JSON array of title and message items). */
    private void showFailList(String failList) {
        List<String[]> items = new ArrayList<String[]>();
        try {
            JSONArray array = new JSONArray(TextUtils.isEmpty(failList) ? "[]" : failList);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    items.add(new String[] {item.optString("title"), item.optString("msg")});
                } else {
                    items.add(new String[] {array.optString(i), ""});
                }
            }
        } catch (Exception e) {
            // an unreadable list shows no items
        }
        detailLayout.setVisibility(View.VISIBLE);
        final int layoutId = ResourceUtil.getLayoutId(this, "sso_item_cancel_fail_detail");
        detailList.setAdapter(new ArrayAdapter<String[]>(this, layoutId, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView != null ? convertView
                        : getLayoutInflater().inflate(layoutId, parent, false);
                String[] item = getItem(position);
                ((TextView) view.findViewById(ResourceUtil.getId(getContext(), "sso_detail_title_tv"))).setText(item[0]);
                ((TextView) view.findViewById(ResourceUtil.getId(getContext(), "sso_detail_msg_tv"))).setText(item[1]);
                return view;
            }
        });
    }

    @Override
    public void onBackPressed() {
        FinishBrHelper.sendFinish(this);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        finishHelper.unregister();
        super.onDestroy();
    }

    public static String getUserName(CancelResultActivity activity) {
        return activity.userName;
    }

    public static String getCancelType(CancelResultActivity activity) {
        return activity.cancelType;
    }

    public static Handler getHandler(CancelResultActivity activity) {
        return activity.handler;
    }

    public static MiguAuthApi getAuthApi(CancelResultActivity activity) {
        return activity.authApi;
    }

    /** The message dialog on show, if any. */
    public static MessageDialog2 getMessageDialog(CancelResultActivity activity) {
        return activity.messageDialog;
    }

    /** Sends what with its arguments and object to the page's handler. */
    public static void sendMessage(Handler handler, int what, int arg1, int arg2, Object obj) {
        if (handler == null) {
            return;
        }
        Message message = Message.obtain(handler, what, arg1, arg2, obj);
        handler.sendMessage(message);
    }

    /** 0 nothing keeps the account any more, 1 the new list of what keeps it, 2 the check failed. */
    public static final class ResultHandler extends Handler {
        private final WeakReference<Context> activityRef;

        ResultHandler(Context activity) {
            activityRef = new WeakReference<Context>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            CancelResultActivity activity = (CancelResultActivity) activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 0:
                    activity.messageDialog = new MessageDialog2(activity, "检测通过，请返回重新申请注销",
                            new CancelResultCallback(this, activity));
                    activity.messageDialog.show();
                    activity.detailLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    activity.showFailList(String.valueOf(msg.obj));
                    break;
                default:
                    activity.messageDialog = new MessageDialog2(activity, String.valueOf(msg.obj),
                            new CancelResultCallback(this, activity));
                    activity.messageDialog.show();
                    break;
            }
        }
    }
}
