/*
 * Shows the signed-in user's profile (avatar, nickname, phone, email and password state) and lets
 * each row start its own edit flow. initData takes the app id, account name and callback from the
 * ResultJsonBuilder singleton and builds the auth API and the message handler. onCreate binds the
 * views, asks the server for the user info and attaches a click listener to each row. The static
 * getters, setters and refreshViews let the listener, handler and callback classes read and fill
 * this activity's private state. An avatar change runs prepareAvatarFiles, then a camera or
 * gallery result, then cropImage, then an upload whose JSON result dispatchUploadResult turns into
 * handler messages.
 */
package com.cmcc.migusso.sdk.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.sdk.common.ICallBack;
import com.obletec.message.view.CircleImageView;
import com.cmcc.migusso.sdk.view.TitleBar;
import com.cmcc.migusso.ssoutil.ResUtil;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

import java.io.File;

import app.pay.internal.AvatarClickListener;
import app.pay.internal.AvatarLoadTask;
import app.pay.internal.AvatarPickerDialog;
import app.pay.internal.AvatarUploadCallback;
import app.pay.internal.ConfirmDialog;
import app.pay.internal.EmailClickListener;
import app.pay.internal.NickNameClickListener;
import app.pay.internal.UserManageClickListener;
import app.pay.internal.BindPhoneClickListener;
import app.pay.internal.ResultJsonBuilder;
import app.pay.internal.CloseClickListener2;
import app.pay.internal.UserInfoTokenListener2;
import app.pay.internal.UserManageHandler;

import org.json.JSONObject;

/**
 * 个人中心信息页面
 */
public class UserManageActivity extends AbstractSsoBaseActivity
{
    /**
     * Its back button is wired in onCreate to CloseClickListener2.
     */
    private TitleBar titleBar;

    /**
     * 头像布局
     */
    private RelativeLayout avatarLayout;

    /**
     * 昵称布局
     */
    private RelativeLayout nickNameLayout;

    /**
     * 手机布局
     */
    private RelativeLayout phoneLayout;

    /**
     * 邮箱布局
     */
    private RelativeLayout emailLayout;

    /**
     * 密码布局
     */
    private RelativeLayout passwordLayout;

    /**
     * 头像，显示调整对话框
     */
    private CircleImageView portraitView;

    /**
     * 昵称
     */
    private TextView nickNameText;

    /**
     * 手机
     */
    private TextView phoneText;

    /**
     * 邮箱
     */
    private TextView emailText;

    /**
     * 密码状态
     */
    private TextView passwordStateText;

    /**
     * 登录id
     */
    private String loginId;

    /**
     * 文件缓存
     */
    private File cacheDir;

    /**
     * 头像Url
     */
    private String avatarUrl;

    /**
     * 昵称
     */
    private String nickName;

    /**
     * 手机
     */
    private String phone;

    /**
     * 邮箱
     */
    private String email;

    /**
     * 密码状态
     */
    private String passwordState;

    /**
     * 头像文件保存路径
     */
    private String avatarImagePath;

    /**
     * 照相文件的临时Uri
     */
    private Uri captureAvatarUri;

    /**
     * 剪切文件的临时Uri
     */
    private Uri cropAvatarUri;

    /**
     * 消息交互handler
     */
    private UserManageHandler handler = null;

    /**
     * Dialog for choosing the avatar source. It is stored through setPickDialog so that onDestroy
     * can dismiss it if it is still showing.
     */
    private AvatarPickerDialog pickDialog;

    /**
     * Stored through setConfirmDialog for the same reason as pickDialog: onDestroy dismisses it if
     * it is still showing.
     */
    private ConfirmDialog confirmDialog = null;

    /**
     * Created in initData. onCreate and onActivityResult check it for null before calling the
     * server.
     */
    private MiguAuthApi authApi;

    /**
     * Comes from ResultJsonBuilder. handleBindResult invokes it, when set, before returning to the
     * login page.
     */
    private ICallBack callBack;

    private String implicit;

    @Override
    public void onClick(View v)
    {
        v.getId();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (handler != null)
        {
            // Removing every queued message keeps upload results posted by dispatchUploadResult
            // from being handled after the activity is gone.
            handler.removeCallbacksAndMessages(null);
        }
        // A dialog still showing when its activity is destroyed leaks its window, so both dialogs
        // are dismissed here.
        if (pickDialog != null && pickDialog.isShowing())
        {
            pickDialog.dismiss();
        }
        if (confirmDialog != null && confirmDialog.isShowing())
        {
            confirmDialog.dismiss();
        }
    }

    @Override
    protected final void initData()
    {
        // These values come from the ResultJsonBuilder singleton, so it must be filled in before
        // this page starts. loginId comes from the launching intent's "LoginId" extra and can be
        // null.
        appId = ResultJsonBuilder.getInstance().appId;
        accountName = ResultJsonBuilder.getInstance().accountName;
        authApi = MiguAuthFactory.createMiguApi(this);
        // The handler is built around this activity and receives the upload-result messages codes
        // 20, 21 and 22.
        handler = new UserManageHandler(this);
        loginId = getIntent().getStringExtra("LoginId");
        // 强制竖屏显示
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        callBack = ResultJsonBuilder.getInstance().iCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout and every view id are looked up by resource name at runtime, so these names
        // must exist in the packaged resources.
        setContentView(ResourceUtil.getLayoutId(context, "sso_activity_user_manage"));

        titleBar = (TitleBar) findViewById(ResourceUtil.getId(this, "sso_user_manage_title"));
        avatarLayout = (RelativeLayout) findViewById(ResourceUtil.getId(this, "sso_user_manage_avatar_RL"));
        portraitView = (CircleImageView) findViewById(ResourceUtil.getId(this, "sso_user_manage_portrait_iv"));
        nickNameLayout = (RelativeLayout) findViewById(ResourceUtil.getId(this, "sso_user_manage_nickName_RL"));
        nickNameText = (TextView) findViewById(ResourceUtil.getId(this, "sso_user_manage_nickName_state_Tv"));
        phoneLayout = (RelativeLayout) findViewById(ResourceUtil.getId(this, "sso_manage_phone_RL"));
        phoneText = (TextView) findViewById(ResourceUtil.getId(this, "sso_user_manage_phone_state_Tv"));
        emailLayout = (RelativeLayout) findViewById(ResourceUtil.getId(this, "sso_user_manage_email_RL"));
        emailText = (TextView) findViewById(ResourceUtil.getId(this, "sso_user_manage_email_Tv"));
        passwordLayout = (RelativeLayout) findViewById(ResourceUtil.getId(this, "sso_user_manage_password_RL"));
        passwordStateText = (TextView) findViewById(ResourceUtil.getId(this, "sso_manage_password_stare_Tv"));

        // Each row gets its own new drawable, because a drawable instance holds a single set of
        // state and bounds.
        avatarLayout.setBackgroundDrawable(createStateBackground());
        nickNameLayout.setBackgroundDrawable(createStateBackground());
        phoneLayout.setBackgroundDrawable(createStateBackground());
        passwordLayout.setBackgroundDrawable(createStateBackground());

        // A placeholder avatar from the assets stays in place until refreshViews loads the server
        // avatar.
        portraitView.setImageDrawable(ResUtil.getDrawableFromAsserts(context, "avatar"));

        if (authApi != null)
        {
            // 提示查询用户信息
            showLoading();
            // UserInfoTokenListener2 receives the query result together with this activity. The
            // static setters and refreshViews are how this class lets such code fill the fields
            // and views.
            authApi.queryUserInfo(appId, accountName, loginId, new UserInfoTokenListener2(this));
        }

        // 标题按钮的点击事件
        titleBar.setBackClickListener(new CloseClickListener2(this));

        // Every listener except EmailClickListener is given this activity, so it can reach its
        // state through the static accessors.
        avatarLayout.setOnClickListener(new AvatarClickListener(this));
        nickNameLayout.setOnClickListener(new NickNameClickListener(this));
        phoneLayout.setOnClickListener(new BindPhoneClickListener(this));
        emailLayout.setOnClickListener(new EmailClickListener());
        passwordLayout.setOnClickListener(new UserManageClickListener(this));
    }

    /**
     * Results other than RESULT_OK skip the switch but still reach super. Only codes 1 (camera,
     * from onRequestPermissionsResult) and 2 (crop, from cropImage) are requested in this class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (Activity.RESULT_OK == resultCode)
        {
            switch (requestCode)
            {
                // 照相
                case 1:
                    // The camera wrote its photo to captureAvatarUri, which was passed as
                    // EXTRA_OUTPUT, so data is not read here.
                    cropImage(captureAvatarUri);
                    break;
                // 图库
                case 0:
                    // The gallery picker returns the Uri of the chosen image in data.
                    cropImage(data.getData());
                    break;
                // 剪切图片
                case 2:
                    // If there is no crop target, no file exists to upload.
                    if (cropAvatarUri == null)
                    {
                        LogUtil.error(" captureAvatarUri in empty");
                        break;
                    }
                    // The cropped image is a separate file, so the MediaStore row that held the
                    // camera photo is removed. This also happens after a gallery pick.
                    context.getContentResolver().delete(captureAvatarUri, null, null);
                    Uri path = cropAvatarUri;
                    // pathText is the file path behind the Uri built in prepareAvatarFiles, e.g.
                    // <cacheDir>/cropAvatarImage.jpg. The upload result goes to
                    // AvatarUploadCallback.
                    if (path != null && !TextUtils.isEmpty(path.getPath()))
                    {
                        String pathText = path.getPath();
                        LogUtil.debug("avatar filePath ", loginId + "" + ",path:" + pathText.toString());
                        showLoading();
                        if (authApi != null)
                        {
                            authApi.upLoadAvatar(appId, accountName, loginId, pathText, new AvatarUploadCallback(this));
                        }
                    }
                    break;
                // 修改昵称
                case 97:
                    // If there is no data or the nickname is empty, the text shown before is kept.
                    if (data != null)
                    {
                        nickName = data.getStringExtra("nickName");
                        if (!TextUtils.isEmpty(nickName))
                        {
                            nickNameText.setText(nickName);
                            nickNameText.setTextColor(0xff727272);
                            // Names over 20 characters are left-aligned and shorter ones
                            // right-aligned.
                            updateNickNameGravity();
                        }
                    }
                    break;
                // 绑定手机
                case 98:
                    // Phone and email binding are handled the same way: both read the
                    // "newbindphone" extra and then close this page.
                    handleBindResult(data);
                    break;
                // 绑定邮箱
                case 99:
                    handleBindResult(data);
                    break;
                // 修改密码
                case 102:
                    // When settedPwd is false or missing, the state becomes "1" in the theme
                    // colour. When it is true, the state becomes "0" in grey. refreshViews uses
                    // the same codes.
                    if (data != null)
                    {
                        boolean settedPwd = data.getBooleanExtra("settedPwd", false);
                        if (!settedPwd)
                        {
                            passwordState = "1";
                            passwordStateText.setText("");
                            passwordStateText.setTextColor(getResources().getColor(
                                    ResourceUtil.getColorId(this, "sso_color_maintheme")));
                        }
                        else
                        {
                            passwordState = "0";
                            passwordStateText.setText("");
                            passwordStateText.setTextColor(0xff727272);
                        }
                    }
                    break;
                default:
            }
        }
        // super runs for every result, OK or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 更新昵称的显示位置
     */
    private void updateNickNameGravity()
    {
        // A 21-character name is left-aligned and a 20-character name right-aligned. A null or
        // empty name falls to right alignment.
        if (!TextUtils.isEmpty(nickName) && nickName.length() > 20)
        {
            nickNameText.setGravity(Gravity.LEFT);
        }
        else
        {
            nickNameText.setGravity(Gravity.RIGHT);
        }
    }

    /**
     * 调用系统图片裁剪
     *
     * @param uri
     */
    private void cropImage(Uri uri)
    {
        // Asks the system crop screen for a square 256x256 JPEG written to cropAvatarUri rather
        // than returned as bitmap data. The result comes back as request code 2, so
        // prepareAvatarFiles must have set cropAvatarUri first.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 方形
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 256);
        intent.putExtra("outputY", 256);
        // 是否放大或缩小输出图像
        intent.putExtra("scale", true);
        // 是否按照宽高比例收到输出图像
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // 自定义保存地址
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropAvatarUri);
        intent.putExtra("return-data", false);
        startActivityForResult(intent, 2);
    }

    /**
     *
     * <p>
     * 用于头像上传结果解析，解析规则如下：
     * </p>
     * <ul>
     * <li>1.resultCode = 102000则上传头像成功，同时由服务器返回具体地址</li>
     * <li>2.resultCode = 102220/102221/102222/102102/102101则头像上传异常，由服务器端返回具体提示信息</li>
     * <li>3.除1和2之外的resultCode则头像上传失败，由服务器端返回具体提示信息</li>
     * </ul>
     *
     * @param jsonObject
     *            返回的头像上传结果，可能为空
     */
    public static void dispatchUploadResult(UserManageActivity activity, JSONObject jsonObject)
    {

        // A null result posts message 22 with no obj. Every send is skipped if the handler is
        // null, so the result is then dropped.
        if (jsonObject == null)
        {
            Message message = Message.obtain();
            message.what = 22;
            if (activity.handler != null)
            {
                activity.handler.sendMessage(message);
            }
            return;
        }

        // A missing or non-numeric resultCode reads as -1, so it lands in the message 21 branch.
        // For example, {"resultCode":102221,"resultString":"x"} posts what 22 with obj "x", and
        // {"resultCode":500} posts what 21 with arg1 500 and obj "".
        int resultCode = jsonObject.optInt("resultCode", -1);
        if (resultCode == 102220
                || resultCode == 102221
                || resultCode == 102222 || resultCode == 102102
                || resultCode == 102101)
        {
            Message message = Message.obtain();
            message.what = 22;
            message.obj = parseResultString(jsonObject);
            if (activity.handler != null)
            {
                activity.handler.sendMessage(message);
            }
        }
        else
        {
            if (resultCode == 102000)
            {
                // optString returns an empty string when "avatar" is absent, so obj is never null
                // on success.
                String avatarUrl = jsonObject.optString("avatar");
                Message message = Message.obtain();
                message.what = 20;
                message.obj = avatarUrl;
                if (activity.handler != null)
                {
                    activity.handler.sendMessage(message);
                }
            }
            else
            {
                Message message = Message.obtain();
                message.what = 21;
                message.arg1 = resultCode;
                message.obj = parseResultString(jsonObject);
                if (activity.handler != null)
                {
                    activity.handler.sendMessage(message);
                }
            }
        }
    }

    /**
     * Returns null only for null input. Otherwise it returns the "resultString" value, or an empty
     * string when that key is absent.
     */
    private static String parseResultString(JSONObject jsonObject)
    {
        String info = null;
        if (jsonObject != null)
        {
            info = jsonObject.optString("resultString");
        }
        return info;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 2 matches the code checkPermission uses. A grant starts the camera with
        // captureAvatarUri as output, so prepareAvatarFiles must already have run, and the photo
        // returns as request code 1.
        if (requestCode == 2)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, captureAvatarUri);
                startActivityForResult(intentFromCapture, 1);
            }
            else
            {
                Toast.makeText(context, "请开启相机权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 检测是否具备该权限
     * 
     * @param pai
     * @return
     */
    public static boolean checkPermission(UserManageActivity activity, Context context, String pai)
    {

        // Android 23以上版本需要检测权限
        if (Build.VERSION.SDK_INT >= 23
                && ActivityCompat.checkSelfPermission(context, pai) != PackageManager.PERMISSION_GRANTED)
        {
            // Below API 23 permissions are granted at install time, so the method returns true
            // without asking. On newer versions a missing permission starts the runtime prompt
            // through activity.context cast to Activity and returns false, and the caller must
            // wait for onRequestPermissionsResult.
            LogUtil.debug("check permission " + pai + " not granted");
            String[] permissions = new String[] { pai };
            ActivityCompat.requestPermissions((Activity) activity.context, permissions, 2);
            return false;
        }
        LogUtil.debug("check permission " + pai + " granted");
        return true;
    }

    /**
     * 处理绑定手机，邮箱后的逻辑
     */
    private void handleBindResult(Intent data)
    {
        // loginId is overwritten with the "newbindphone" extra even when that extra is absent, in
        // which case it becomes null.
        if (data == null)
        {
            return;
        }
        phone = data.getStringExtra("newbindphone");
        loginId = phone;
        if (!TextUtils.isEmpty(phone))
        {
            phoneText.setText(phone);
            phoneText.setTextColor(0xff727272);
        }

        if (callBack != null)
        {
            callBack.callback();
        }
        // After the callback, LoginActivity is started in a new task and this page finishes.
        Intent intent1 = new Intent(context, LoginActivity.class);
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent1);
        finish();
    }

    /**
     * Static accessors for the helper classes. Each setter returns the value it has just stored.
     */
    public static UserManageHandler getHandler(UserManageActivity activity)
    {
        return activity.handler;
    }

    public static AvatarPickerDialog getPickDialog(UserManageActivity activity)
    {
        return activity.pickDialog;
    }

    public static AvatarPickerDialog setPickDialog(UserManageActivity activity,
            AvatarPickerDialog pickDialog)
    {
        activity.pickDialog = pickDialog;
        return activity.pickDialog;
    }

    public static ConfirmDialog getConfirmDialog(UserManageActivity activity)
    {
        return activity.confirmDialog;
    }

    public static ConfirmDialog setConfirmDialog(UserManageActivity activity,
            ConfirmDialog confirmDialog)
    {
        activity.confirmDialog = confirmDialog;
        return activity.confirmDialog;
    }

    public static void prepareAvatarFiles(UserManageActivity activity)
    {
        // Uses the app-specific external cache when external storage is present and
        // getExternalCacheDir is not null. Otherwise it keeps the internal cache and shows a
        // toast. For example, the MEDIA_REMOVED state selects the internal cache.
        String status = Environment.getExternalStorageState();
        boolean hasNoSdCard = status.equals(Environment.MEDIA_REMOVED);
        LogUtil.debug("SD CARD STARTE : " + Environment.getExternalStorageState().toString());
        String sdCardPath = null;
        if (activity.context.getExternalCacheDir() != null)
        {
            sdCardPath = activity.context.getExternalCacheDir().getPath() + File.separator + "";
        }
        LogUtil.debug("sdCardPath" + sdCardPath);

        activity.cacheDir = activity.getCacheDir();
        if (hasNoSdCard || sdCardPath == null)
        {
            activity.showToast("");
        }
        else
        {
            activity.cacheDir = new File(sdCardPath);
            if (!activity.cacheDir.exists())
            {
                activity.cacheDir.mkdir();
            }
        }

        // Any old MediaStore row for the same avatar path is deleted before a new one is inserted.
        // The Uri of the new row becomes the camera target, and the crop target is a plain file
        // Uri in the same folder.
        ContentValues values = new ContentValues(1);
        activity.avatarImagePath = activity.cacheDir.getAbsolutePath() + "/miguAvatarImage.jpg";
        values.put(MediaStore.Images.ImageColumns.DATA, activity.avatarImagePath);
        activity.context.getContentResolver().delete(MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                MediaStore.Images.ImageColumns.DATA + "=?", new String[] { activity.avatarImagePath });
        activity.captureAvatarUri = activity.context.getContentResolver().insert(
                MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
        activity.cropAvatarUri = Uri.fromFile(new File(activity.cacheDir, "cropAvatarImage.jpg"));
    }

    public static Uri getCaptureUri(UserManageActivity activity)
    {
        return activity.captureAvatarUri;
    }

    public static CircleImageView getPortraitView(UserManageActivity activity)
    {
        return activity.portraitView;
    }

    public static String getLoginId(UserManageActivity activity)
    {
        return activity.loginId;
    }

    public static String getNickName(UserManageActivity activity)
    {
        return activity.nickName;
    }

    public static String getPhone(UserManageActivity activity)
    {
        return activity.phone;
    }

    public static String getPasswordState(UserManageActivity activity)
    {
        return activity.passwordState;
    }

    public static String getAvatarUrl(UserManageActivity activity)
    {
        return activity.avatarUrl;
    }

    public static String setAvatarUrl(UserManageActivity activity, String avatarUrl)
    {
        activity.avatarUrl = avatarUrl;
        return activity.avatarUrl;
    }

    public static String setNickName(UserManageActivity activity, String nickName)
    {
        activity.nickName = nickName;
        return activity.nickName;
    }

    public static String setPhone(UserManageActivity activity, String phone)
    {
        activity.phone = phone;
        return activity.phone;
    }

    public static String setEmail(UserManageActivity activity, String email)
    {
        activity.email = email;
        return activity.email;
    }

    public static String setPasswordState(UserManageActivity activity, String passwordState)
    {
        activity.passwordState = passwordState;
        return activity.passwordState;
    }

    /**
     * Repaints the rows from the fields, so it touches views and must run on the main thread. An
     * empty password state leaves that row unchanged. The avatar is loaded asynchronously by
     * AvatarLoadTask only when avatarUrl is non-empty, otherwise the placeholder stays.
     */
    public static void refreshViews(UserManageActivity activity)
    {
        if (!TextUtils.isEmpty(activity.nickName))
        {
            activity.nickNameText.setText(activity.nickName);
            activity.nickNameText.setTextColor(0xff727272);
            activity.updateNickNameGravity();
        }
        else
        {
            activity.nickNameText.setText("");
            activity.nickNameText.setTextColor(activity.getResources().getColor(
                    ResourceUtil.getColorId(activity.context, "sso_color_maintheme")));
        }

        if (!TextUtils.isEmpty(activity.phone))
        {
            activity.phoneText.setText(activity.phone);
            activity.phoneText.setTextColor(0xff727272);
        }
        else
        {
            activity.phoneText.setText("");
        }
        if (!TextUtils.isEmpty(activity.email))
        {
            activity.emailText.setText(activity.email);
        }
        else
        {
            activity.emailText.setText("");
        }
        if (!TextUtils.isEmpty(activity.passwordState))
        {
            if (activity.passwordState.equals("1"))
            {
                activity.passwordStateText.setText("");
                activity.passwordStateText.setTextColor(activity.getResources().getColor(
                        ResourceUtil.getColorId(activity.context, "sso_color_maintheme")));
            }
            else
            {
                activity.passwordStateText.setText("");
                activity.passwordStateText.setTextColor(0xff727272);
            }
        }
        // 设置头像展示
        if (!TextUtils.isEmpty(activity.avatarUrl))
        {
            new AvatarLoadTask(activity.context, activity.portraitView, activity.avatarUrl).execute(false);
        }
    }

    private static StateListDrawable createStateBackground()
    {
        // A StateListDrawable uses the first entry whose states are all present, so the empty set
        // added last is the fallback. Pressed or focused rows get 0xffe5e5e5 and all others get
        // white. For example, pressed plus enabled matches the second entry, and pressed alone
        // matches the fourth.
        StateListDrawable stateDrawable = new StateListDrawable();
        ShapeDrawable pressDrawable = new ShapeDrawable(new RectShape());
        pressDrawable.getPaint().setColor(0xffe5e5e5);
        ShapeDrawable defaultDrawable = new ShapeDrawable(new RectShape());
        defaultDrawable.getPaint().setColor(0xffffffff);
        stateDrawable.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused },
                pressDrawable);
        stateDrawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled },
                pressDrawable);
        stateDrawable.addState(new int[] { android.R.attr.state_focused }, pressDrawable);
        stateDrawable.addState(new int[] { android.R.attr.state_pressed }, pressDrawable);
        stateDrawable.addState(new int[] {}, defaultDrawable);
        return stateDrawable;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Keeps the two temporary Uris across process death while the camera or crop screen is on
        // top, so onActivityResult can still find them.
        if (captureAvatarUri != null)
        {
            outState.putParcelable("captureAvatarUri", captureAvatarUri);
        }

        if (cropAvatarUri != null)
        {
            outState.putParcelable("cropAvatarUri", cropAvatarUri);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null)
        {
            // A saved value is restored only into a field that is still null, so a value already
            // set in this instance is kept.
            if (captureAvatarUri == null)
            {
                captureAvatarUri = savedInstanceState.getParcelable("captureAvatarUri");
            }

            if (cropAvatarUri == null)
            {
                cropAvatarUri = savedInstanceState.getParcelable("cropAvatarUri");
            }
        }
    }

    /** Whether the account was made by an SMS sign-in ("1") and has no password of its own. */
    public static String setImplicit(UserManageActivity activity, String implicit)
    {
        activity.implicit = implicit;
        return activity.implicit;
    }

    /** The phone row of a bound account: the bound number is changed, after a code to it. */
    public static void handleBoundPhone(final UserManageActivity activity)
    {
        // The callback hides the loading view and shows the server's resultString for any code
        // other than 102000. A null result only hides the loading view.
        activity.showLoading();
        activity.authApi.showChangeBindPhonePage(activity.appId, activity.accountName, activity.phone,
                activity.loginId, activity.nickName, new com.cmcc.migusso.sdk.common.JSONCallBack()
                {
                    @Override
                    public void callback(JSONObject result)
                    {
                        activity.dismissLoading();
                        if (result != null && result.optInt("resultCode", -1) != 102000)
                        {
                            activity.showToast(result.optString("resultString"));
                        }
                    }
                });
    }
}
