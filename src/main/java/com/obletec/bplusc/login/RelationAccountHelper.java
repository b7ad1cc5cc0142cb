/*
 * Decides whether to show a guide dialog about upgrading to a linked account or to open
 * RelationAccountBindActivity. checkUserLevel either routes at once from values stored in
 * LoginPreferences, or shows a loading dialog and sends a user-level request. That request's reply
 * comes back through LoginResponseCallback into onResponse, which applies the same routing.
 * requestCode, sceneId and skipped are shared by the entry points, the routing methods and
 * onResponse, and release drops the context, request, listeners and dialog.
 */
package com.obletec.bplusc.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.layout.RelationAccountBindActivity;
import com.obletec.bplusc.presenter.login.UserLevelInfoPresenter;
import com.obletec.bplusc.presenter.login.model.GetUserLevelInfoRsp;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.network.request2.RequestManager;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.uilib.dialog.TimeoutDialogManager;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.track.TrackEvent;
import com.obletec.web.R;

/**
 * 关联账号引导助手 <br/>
 *
 * 用法: <br/>
 * 1、查询用户等级信息，使用<code>checkUserLevel</code>，并传入请求码 <br/>
 * 2、使用<code>openBindActivity</code>跳转到关联页面，并传入跳转来源 <br/>
 * 3、使用完毕后调用<code>release</code>释放相关引用 <br/>
 */
public final class RelationAccountHelper {
    /**
     * Marks that the bind page is started without waiting for a result; release restores this
     * value.
     */
    private static final int NONE_SPECIFIC_REQUEST = 75334;
    /**
     * Shown during the user-level request; onResponse hides it before doing anything else.
     */
    protected TimeoutDialogManager dialog;
    int requestCode = NONE_SPECIFIC_REQUEST;
    CommonReaderDialog.DialogClickListener clickListener;
	private GetUserLevelInfoRsp userLevelInfo;
	private UserLevelInfoPresenter loginRequest;
    Context context;
    private boolean guideShowing;
    private boolean active;
    /**
     * When true, the next onResponse opens the bind page whatever the reply is and resets this
     * flag to false.
     */
    boolean skipped;
    /**
     * Scene of the current check, clamped to at least 1 and passed to the bind page as the
     * relate_account_scence_id_tag extra.
     */
    int sceneId;

    // 用户等级信息请求回调
    private RequestCallback responseListener = new LoginResponseCallback(this);

    /**
     * 在当前Activity存在时上报统计事件
     */
    static void trackEventOnCurrentActivity(String eventId) {
        // An event is tracked only while an activity is on top of the stack and only for a
        // non-empty id.
        if (ActivityStack.getInstance().getCurrentActivity() != null) {
            if (!TextUtils.isEmpty(null) && !TextUtils.isEmpty(null) && CMTrackLog.getInstance() != null) {
                CMTrackLog trackLog = CMTrackLog.getInstance();
                ActivityStack.getInstance().getCurrentActivity();
                trackLog.logInfoEvent(new TrackEvent("Service", null), null);
            }
            if (!TextUtils.isEmpty(eventId)) {
                PerformanceTracker.trackEvent(ActivityStack.getInstance().getCurrentActivity(), eventId);
            }
        }
    }
    
    public RelationAccountHelper() {
        // Takes whichever activity is on top of ActivityStack at construction time.
        context = ActivityStack.getInstance().getCurrentActivity();
        guideShowing = false;
        active = false;
        initDialog();
    }
    
    public RelationAccountHelper(Context acx) {
        context = acx;
        guideShowing = false;
        active = false;
        initDialog();
    }
    
    public RelationAccountHelper(Context acx, byte unused) {
        context = acx;
        guideShowing = false;
        active = false;
        initDialog();
    }

    /**
     * 检查用户等级并根据多种条件跳转到合适的页面<br/>
     * @param code 当前页面打开Activity的请求码
     */
    public final void checkUserLevel(final int code) {
        // startBindActivity uses this code: any value other than 75334 starts the bind page for a
        // result.
        requestCode = code;
        // The scene is fixed at 8, so sceneId becomes 8; the clamp to 1 only matters for values of
        // 0 or less.
        int scene = 8;
        while (true) {
            if (scene <= 0) {
                scene = 1;
            }
            sceneId = scene;
            // 非活动状态时根据本地保存的状态直接跳转
            if (!active) {
                // With active false, as the constructors leave it, scene 8 is not 4, so the check
                // goes straight to routeByBindState(8) without a network request.
                if (4 == scene) {
                    routeByLevelFlag(scene);
                } else {
                    routeByBindState(scene);
                }
                return;
            }
            if (NetworkMonitor.getInstance().isConnected()) {
                break;
            }
            hideDialog();
            scene = sceneId;
        }
        // The loading dialog is shown unless it is already visible. The request carries the stored
        // identity id and the scene as a string, for example "8".
        if (null != dialog && !dialog.isShowing()) {
            dialog.show();
        }
        Bundle params = new Bundle();
        params.putString("identifyID", LoginPreferences.getIdentityId());
        params.putString("sceneId", String.valueOf(scene));
        // A new presenter is created for each check and kept so that release can destroy it; its
        // replies go to responseListener.
        loginRequest = new UserLevelInfoPresenter(responseListener, GetUserLevelInfoRsp.class);
        loginRequest.sendRequest(params);
    }

    /**
     * 根据判断的本地保存的关联帐号状态，来决定跳转到什么页面<br/>
     * @param sceneId 跳转到关联帐号页面前需要使用
     */
    private void routeByBindState(int sceneId) {
        // A false subscribe flag shows the guide dialog first; true opens the bind page directly.
        if (!LoginPreferences.getPubIsSubscribeRelation()) {
            showGuideDialog(sceneId);
        } else {
            startBindActivity();
        }
    }

    /**
     * 根据本地保存的标志，来决定跳转到什么页面<br/>
     * @param sceneId 跳转到关联帐号页面前需要使用
     */
    private void routeByLevelFlag(int sceneId) {
        // Only the exact string "1" shows the guide; null or any other value opens the bind page.
        String userLevelFlag = LoginPreferences.getPubIsCheckinRelation();
        if ("1".equals(userLevelFlag)) {
            showGuideDialog(sceneId);
        } else {
            startBindActivity();
        }
    }
    
    private void startBindActivity() {
        if (context != null && (context instanceof Activity)) {
            // isDestroyed exists only from API 17, so older devices check isFinishing alone. A
            // context that is not an Activity, or one that is finishing, starts nothing.
            boolean isValid = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) ? !(((Activity) context)
                    .isFinishing() || ((Activity) context).isDestroyed())
                    : !((Activity) context).isFinishing();
            if (isValid) {
                Intent intent = new Intent(context, RelationAccountBindActivity.class);
                intent.putExtra("relate_account_scence_id_tag", sceneId);
                // The result comes back to the activity under the code given to checkUserLevel.
                if (requestCode != NONE_SPECIFIC_REQUEST) {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                } else {
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * 直接跳转到关联帐号绑定页面，跳过引导对话框
     * @param scene 来源场景ID
     */
    public final void openBindActivity(int scene) {
        sceneId = scene;
        // For example, scene 0 or -3 becomes 1. Unlike startBindActivity, this always uses
        // startActivity, so requestCode has no effect and no result comes back.
        if (sceneId <= 0) {
            sceneId = 1;
        }
        if (context != null && (context instanceof Activity)) {
            boolean isValid = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) ? !(((Activity) context)
                    .isFinishing() || ((Activity) context).isDestroyed())
                    : !((Activity) context).isFinishing();
            if (isValid) {
                Intent intent = new Intent(context, RelationAccountBindActivity.class);
                intent.putExtra("relate_account_scence_id_tag", sceneId);
                context.startActivity(intent);
            }
        }
    }
    
    /**
     * 弹出引导对话提示是否升级关联帐号<br/>
     * @param sceneId1 来源
     */
    private void showGuideDialog(int sceneId1) {
        // 显示提示框
        if (context != null) {
            // With a null context, for example after release, no dialog is shown and guideShowing
            // is left unchanged.
            guideShowing = true;
            // Passes title 0, the guide message and two button texts to LoginDialogHelper.
            // RelateAccountDialogListener receives the scene together with this helper;
            // UpgradeDialogListener receives only the helper.
            LoginDialogHelper.showDialogWithButtons(context, 0, R.string.relation_guide_dialog,
                    R.string.relation_account_upgrade, R.string.relation_account_next_time, new RelateAccountDialogListener(this,
                            sceneId1), new UpgradeDialogListener(this));
        }
    }

    /**
     * 释放所持有的<code>Context context</code>、请求、监听和对话框等引用
     */
    public final void release() {
        if (context != null) {
            context = null;
        }
        if (loginRequest != null) {
        	loginRequest.destroy();
        	loginRequest = null;
        	// Cancels all requests registered under 152, the same value onResponse matches as the
        	// user-level request code.
        	RequestManager.getInstance().cancelAll(Integer.valueOf(152));
        }
        if (clickListener != null) {
            clickListener = null;
        }
        if (responseListener != null) {
            responseListener = null;
        }
        if (userLevelInfo != null) {
            userLevelInfo = null;
        }
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
        requestCode = NONE_SPECIFIC_REQUEST;
        // The guide dialog belongs to LoginDialogHelper, so it is dismissed there and not through
        // the dialog field.
        LoginDialogHelper.dismissCurrentDialog();
    }
    
    /**
     * 请求回调<br/>
     * 根据请求结果决定跳转或是弹出对话框
     */
    public final void onResponse(int requestCode1, String statusCode, Object response) {
        hideDialog();
        // A zero request code or a set skipped flag opens the bind page no matter what the reply
        // contains.
        if (requestCode1 == 0 || skipped) {
            skipped = false;
            openBindActivity(sceneId);
        } else {
            // A null status with a context opens the bind page. Status "-2" shows its mapped text
            // first and then opens the page too.
            if (statusCode == null && context != null) {
                openBindActivity(sceneId);
            } else if (statusCode != null && statusCode.equals("-2") && context != null) {
                ToastUtil.showToast(context, AppConfig.getStringByName(statusCode));
                openBindActivity(sceneId);
            } else {
                // 获取用户等级信息
                if (152 == requestCode1) {
                    // 用户等级信息请求成功
                    if ("0".equalsIgnoreCase(statusCode)) {
                        // A reply that is not a GetUserLevelInfoRsp falls back to opening the bind
                        // page.
                        if (response != null && response instanceof GetUserLevelInfoRsp) {
                            userLevelInfo = (GetUserLevelInfoRsp) response;
                            // Level "1" with a context stores level "1" and shows a toast, with no
                            // navigation. Any other level re-runs the local routing: scene 4 by
                            // the level flag, and other scenes by the bind state.
                            if ("1".equals(userLevelInfo.userLevel) && context != null) { 
                                LoginPreferences.setUserLevel("1");
                                ToastUtil.showToastResource(context, R.string.relation_upgraded, Toast.LENGTH_LONG);
                                return;
                            } else {
                                if (4 == sceneId) {
                                    routeByLevelFlag(sceneId);
                                    return;
                                } else {
                                    routeByBindState(sceneId);
                                    return;
                                }
                            }
                        } else {
                            openBindActivity(sceneId);
                        }
                    } else {
                        // Any status other than "0" shows the text mapped from that status and
                        // then opens the bind page.
                        ToastUtil.showToast(context, AppConfig.getStringByName(statusCode));
                        openBindActivity(sceneId);
                    }
                } else {
                    openBindActivity(sceneId);
                }
            }
        }
    }

    /**
     * 初始化对话框
     */
    private void initDialog() {
        // The manager is created only once, with the constructor's context; the close callback is
        // registered on every call.
        if (dialog == null) {
            dialog = new TimeoutDialogManager(context, false);
        }
        dialog.setCallback(new DialogCloseCallback(this));
    }
    
    /**
     * 隐藏对话框
     */
    void hideDialog() {
        // Does nothing when the dialog is null or hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
