/*
 * Shows the mask switch for one other user, opened from the chat screen with that user's
 * identityId, nickname, avatar and last known status as extras. The switch is first drawn from the
 * "status" extra, then redrawn when the MaskStatusRequest sent in onCreate answers. maskEnabled
 * and the switch background are always changed together. requestSetMask sends a SetMaskRequest and
 * shows a progress dialog that only dismissProgress hides. Both requests report to one shared
 * callback.
 */
package com.obletec.message.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.bplusc.presenter.request.MaskStatusRequest;
import com.obletec.bplusc.presenter.request.SetMaskRequest;
import com.obletec.bplusc.presenter.model.message.GetMaskStatusRsp;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.utils.net.ImageLoader;
import com.obletec.utils.net.RequestCallback;
import com.obletec.web.R;

public class MaskSettingActivity extends SupportActivity {
    
    TextView maskStatusView;
    
    private ImageView avatarView;
    
    private TextView nickNameView;
    
    String identityId;
    
    /**
     * 是否隐身的标记
     */
    boolean maskEnabled;
    
    LoadingDialog progressDialog;
    
    /**
     *  隐身设定的请求类
     */
    SetMaskRequest setMaskRequest;
    
    /**
     * 获取隐身状态的请求类
     */
    private MaskStatusRequest maskStatusRequest;
    
    RequestCallback callback = new MaskSettingResponseCallback(this);
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        // Layout, ids and most drawables come from com.renvilia.reader.ui.R, the off background
        // from com.obletec.settings.R, and only the progress text from the imported R.
        this.setContentView(com.renvilia.reader.ui.R.layout.direct_message_setting_layout);
        
        avatarView = (ImageView) findViewById(com.renvilia.reader.ui.R.id.avatar);
        nickNameView = (TextView) findViewById(com.renvilia.reader.ui.R.id.tv_nickName);
        maskStatusView = (TextView) findViewById(com.renvilia.reader.ui.R.id.tv_mask_status);
        
        Intent intent = getIntent();
        String status = intent.getStringExtra("status");
        // Only "1" counts as on; a missing extra or any other value draws the switch off.
        if ("1".equals(status)) {
            maskEnabled = true;
            maskStatusView.setBackgroundResource(com.renvilia.reader.ui.R.drawable.open_button);
        }
        else {
            maskEnabled = false;
            maskStatusView.setBackgroundResource(com.obletec.settings.R.drawable.offline_close_background);
        }
        
        identityId = intent.getStringExtra("identityId");
        String nickName = intent.getStringExtra("nickName");
        if (!TextUtils.isEmpty(nickName)) {
            nickNameView.setText(nickName);
        }
        
        String imgUrl = intent.getStringExtra("avatar");
        // An empty URL skips loading and leaves the layout's image; the user-head drawable covers
        // both the wait and a failed load.
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoader.Builder builder = new ImageLoader.Builder();
            builder.setImageView(avatarView);
            builder.setUrl(imgUrl);
            builder.setErrorImageRes(com.renvilia.reader.ui.R.drawable.slip_img_userhead);
            builder.setDefaultImageRes(com.renvilia.reader.ui.R.drawable.slip_img_userhead);
            builder.build().load();
        }
        maskStatusView.setOnClickListener(new MaskToggleClickListener(this));
        if (maskStatusRequest == null) {
            maskStatusRequest = new MaskStatusRequest(callback, GetMaskStatusRsp.class);
        }
        Bundle bundle = new Bundle();
        bundle.putString("receiver", identityId);
        maskStatusRequest.sendRequest(bundle);
        
    }
    
    protected void onDestroy() {
        
        // super runs first here; the dialog is released and both requests destroyed afterwards.
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.release();
        }
        if (maskStatusRequest != null) {
            maskStatusRequest.destroy();
            maskStatusRequest = null;
        }
        if (setMaskRequest != null) {
            setMaskRequest.destroy();
            setMaskRequest = null;
        }
        
    }
    
    /**
     * 发送隐身设定请求，并显示进度框
     */
    static void requestSetMask(MaskSettingActivity activity, String type) {
        // The SetMaskRequest is created once and reused for every change; type is passed through
        // as given.
        if (activity.setMaskRequest == null) {
            activity.setMaskRequest = new SetMaskRequest(activity.callback);
        }
        Bundle bundle = new Bundle();
        bundle.putString("shieldIdentityId", activity.identityId);
        bundle.putString("type", type);
        activity.setMaskRequest.sendRequest(bundle);
        // The dialog is built once and cannot be cancelled, so it stays up until dismissProgress
        // runs.
        if (activity.progressDialog == null) {
            activity.progressDialog = new LoadingDialog(activity, false);
            activity.progressDialog.setMessage(activity.getString(R.string.boutique_reserve_progress_info));
            activity.progressDialog.setCancelable(false);
        }
        if (activity.progressDialog != null) {
            activity.progressDialog.showDialog();
        }
    }
    
    static void dismissProgress(MaskSettingActivity activity) {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismissDialog();
        }
    }
    
    /**
     * 切换隐身开关的显示状态
     */
    static void toggleMaskStatus(MaskSettingActivity activity) {
        // Only flips the flag and the background; sending the change is left to requestSetMask.
        if (activity.maskEnabled) {
            activity.maskEnabled = false;
            activity.maskStatusView.setBackgroundResource(com.obletec.settings.R.drawable.offline_close_background);
        } else {
            activity.maskEnabled = true;
            activity.maskStatusView.setBackgroundResource(com.renvilia.reader.ui.R.drawable.open_button);
        }
    }
    
    /**
     * 处理隐身状态的返回结果
     */
    static void onMaskStatusResult(MaskSettingActivity activity, GetMaskStatusRsp rsp) {
        // A null response keeps whatever the extra or the last toggle set; any status other than
        // "1" shows the switch off.
        if (rsp != null) {
            if ("1".equals(rsp.getStatus())) {
                activity.maskEnabled = true;
                activity.maskStatusView.setBackgroundResource(com.renvilia.reader.ui.R.drawable.open_button);
            } else {
                activity.maskEnabled = false;
                activity.maskStatusView.setBackgroundResource(com.obletec.settings.R.drawable.offline_close_background);
            }
        }
    }
    
}
