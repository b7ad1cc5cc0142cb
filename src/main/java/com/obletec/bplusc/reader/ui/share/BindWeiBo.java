/*
 * Shows a screen for binding or unbinding a Sina Weibo account, and keeps the bound flag stored in
 * ReaderSettings in step with the label on screen. onCreate reads the stored flag and draws the
 * row, and clicks on the row go to clickListener. Binding runs through startAuthorize, whose
 * handler gets activity results from onActivityResult and reports to BindAuthListener, which saves
 * the token and sets the flag. Unbinding runs through unbind, which shows a loading dialog and
 * sends a WeiboUnbindRequest; its reply reaches UnbindListener, which closes the dialog and, on
 * success, clears the flag and the token.
 */
package com.obletec.bplusc.reader.ui.share;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.settings.ReaderSettings;
import com.renvilia.reader.ui.R;
import com.sina.weibo.sdk.auth.AuthInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class BindWeiBo extends SupportActivity{

    private final String tag = "BindWeiBo";
    private RelativeLayout sinaLayout;
    private TextView sinaText;
    /**
     * Mirrors the stored bound flag. updateBindView reads it, so set it before calling
     * updateBindView.
     */
    boolean bound;
    private AuthInfo authInfo;
    /**
     * Stays null until startAuthorize runs, so onActivityResult skips forwarding until then.
     */
    com.sina.weibo.sdk.auth.a.a_2 ssoHandler;
    private com.sina.weibo.sdk.auth.d accessToken;
    /**
     * Shared by unbind and the callbacks. It is null whenever no dialog is open, so unbind can
     * tell when it must build a new one.
     */
    private LoadingDialog progressDialog;
    /**
     * One instance is reused for every unbind request.
     */
    private UnbindListener unbindListener = new UnbindListener();
    View.OnClickListener clickListener =  new ChatSession(this);

    /**
     * 创建授权处理器并发起微博授权。
     */
    static void startAuthorize(BindWeiBo activity) {
        // Keeping the handler on the activity lets onActivityResult hand it the result of the
        // authorization screen.
        activity.ssoHandler = new com.sina.weibo.sdk.auth.a.a_2(activity);
        activity.ssoHandler.a(activity.new BindAuthListener());
    }

    /**
     * 关闭并释放加载对话框。
     */
    static void dismissProgressDialog(BindWeiBo activity) {
        if (activity.progressDialog != null) {
            if (activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            // Setting the field to null means the next unbind builds a fresh dialog instead of
            // reusing one that was dismissed.
            activity.progressDialog = null;
        }
    }
  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings must be initialised before isSinaBound reads the stored flag below.
        ReaderSettings.init(BindWeiBo.this);
        setContentView(R.layout.bind_weibo);
        bound = ReaderSettings.isSinaBound();
        authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
        "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        this.setTitleBarText(this.getString(com.obletec.web.R.string.bindweibo_title));
        new StringBuilder("setTitle : ").append(getClass());
        sinaLayout = (RelativeLayout) findViewById(R.id.bind_sina_layout);
        sinaLayout.setOnClickListener(clickListener);
        sinaText = (TextView) findViewById(R.id.bind_sina_text);
        // Runs after sinaText is looked up, because updateBindView writes to it.
        updateBindView();
    }
    
    private void updateBindView(){
        DisplayMetrics dm = getResources().getDisplayMetrics();  
        Drawable nextIcon = getResources().getDrawable(R.drawable.setting_plugin_arrow);
        // Scales the arrow by screen width. At 320px or less it is halved, below 720px it is two
        // thirds (480px wide with a 30px icon gives 20px), from 720 to 800px it keeps its own
        // size, and above 800px it is 1.5 times (1080px with a 24px icon gives 36px).
        if (dm.widthPixels <= 320) {
            nextIcon.setBounds(0, 0, nextIcon.getIntrinsicWidth() / 2, nextIcon.getIntrinsicHeight() / 2);
        } else if (dm.widthPixels < 720) {
            nextIcon.setBounds(0, 0, nextIcon.getIntrinsicWidth() * 2 / 3, nextIcon.getIntrinsicHeight() * 2 / 3);
        } else if (dm.widthPixels > 800) {
            nextIcon.setBounds(0, 0, nextIcon.getIntrinsicWidth() * 3 / 2, nextIcon.getIntrinsicHeight()* 3 / 2);
        } else {
            nextIcon.setBounds(0, 0, nextIcon.getIntrinsicWidth(), nextIcon.getIntrinsicHeight());
        }
        
        // When bound, the row reads as an unbind action and has no arrow. When not bound, it shows
        // the bind text with the scaled arrow at the right.
        if (bound) {
            sinaText.setText(getResources().getString(com.obletec.web.R.string.unbind_sina_weibo));
            sinaText.setCompoundDrawables(null, null, null, null);
        } else {
            sinaText.setText(getResources().getString(com.obletec.web.R.string.bind_sina_weibo));
            sinaText.setCompoundDrawables(null, null, nextIcon, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        sinaText = null;
        authInfo = null;
        ssoHandler = null;
        accessToken  = null;
        unbindListener = null;
        // Also closes a dialog left open by a pending unbind, so it does not outlive the activity.
        dismissProgressDialog(this);
        unbindListener = null;
        if(null != sinaLayout) {
            sinaLayout.removeAllViews();
            sinaLayout = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results only once an authorization has been started.
        if (ssoHandler != null) {
            ssoHandler.a(requestCode, resultCode, data);
        }
    }

    /**
     * 微博授权回调：授权成功后保存 access token 并更新绑定状态。
     */
    final class BindAuthListener implements com.sina.weibo.sdk.auth.f {
        @Override
        public void a(com.sina.weibo.sdk.auth.d values) {
            // Rebuilds the token from the callback's bundle. Only when its a() check returns true
            // is the binding saved.
            accessToken = com.sina.weibo.sdk.auth.d.a(values.f());
            if (accessToken.a()) {
                ReaderSettings.saveAccessToken(accessToken);
                // The flag changes before updateBindView so the row switches to the unbind text.
                // It is then saved and committed so later onCreate calls read the new state.
                bound = true;
                updateBindView();
                ReaderSettings.setSinaBound(bound);
                ReaderSettings.commit();
                ToastUtils.show(BindWeiBo.this, getResources().getString(
                        com.obletec.web.R.string.bind_sina_success));
            }else{
                // On failure, the fail toast appears only if the bundle has a non-empty "code"
                // value. Otherwise nothing is shown.
                String code = values.f().getString("code");
                if (!TextUtils.isEmpty(code)) {
                    ToastUtils.show(BindWeiBo.this, BindWeiBo.this
                            .getString(com.obletec.web.R.string.bindweibo_fail));
                }
            }
        }

        @Override
        public void a(com.sina.weibo.sdk.auth.g e) {
        }

        @Override
        public void a() {
        }
    }
    
    private final class UnbindListener implements com.sina.weibo.sdk.net.d {

        @Override
        public final void a(String response) {
            // The dialog is closed before any other check, so it closes even when the response is
            // empty.
            dismissProgressDialog(BindWeiBo.this);
            if (TextUtils.isEmpty(response)) {
                return;
            }
            try {
                JSONObject jsonResult = new JSONObject(response);
                String result = jsonResult.getString("result");
                // Only a "result" of "true" (in any case) clears the binding. Any other value
                // leaves the flag and token as they are.
                if ("true".equalsIgnoreCase(result)) {
                    bound = false;
                    // sinaText is null after onDestroy, so the view is refreshed only while the
                    // screen still exists.
                    if (sinaText != null) {
                        updateBindView();
                    }
                    ReaderSettings.setSinaBound(bound);
                    // Removes the stored token together with the flag, so a later bind starts over
                    // from authorization.
                    ReaderSettings.saveAccessToken(null);
                    ReaderSettings.commit();
                    ToastUtils.show(
                            BindWeiBo.this,
                            BindWeiBo.this.getResources().getString(
                                    com.obletec.web.R.string.unbind_sina_success));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public final void a(com.sina.weibo.sdk.b.a_2 e) {
            // On a request error the binding state is left as it is, and only the dialog is
            // closed.
            dismissProgressDialog(BindWeiBo.this);
            new StringBuilder("unbind onWeiboException").append(e);
            e.printStackTrace();
        }
    }
    
    public final void unbind(){
        // Reuses an existing dialog and shows it only if it is hidden, so repeated taps do not
        // stack dialogs.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this, false, (byte) 0);
        }
      
        if (!progressDialog.isShowing()) {
           progressDialog.show();
        }
        // Sends the token stored in settings. The reply goes to the shared unbindListener, which
        // closes this dialog.
        WeiboUnbindRequest weibo = new WeiboUnbindRequest(BindWeiBo.this, "YOUR_WEIBO_APP_KEY", ReaderSettings.getWeiboToken());
         weibo.execute(unbindListener);
    }
}
