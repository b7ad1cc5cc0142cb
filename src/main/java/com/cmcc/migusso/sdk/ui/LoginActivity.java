/*
 * Builds and runs a login screen entirely in code. It has a title bar, a logo, account and
 * password fields, password and one-tap login buttons, SMS-login and register links, and up to
 * three third-party login icons. Configuration comes from the MiguUI singleton in initParams: app
 * id and key, auth helper, token processor, callbacks, third-party handlers and, in free mode,
 * theme and logo. setContentView reads the theme colour, logo and icon slots that initParams
 * fills, so it depends on initParams having run first. Both login paths send their JSON reply to
 * parseResponseFromGetToken, which either posts an error string to the main-thread handler or
 * hands the token to TokenProcess on a worker thread, whose callback reaches handleAsyncResult.
 * SMS login, password recovery and registration are started for result, and this screen closes
 * when any of them returns RESULT_OK.
 */
package com.cmcc.migusso.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.migusso.sdk.auth.AuthnHelper;
import com.cmcc.migusso.sdk.auth.TokenListener;
import com.cmcc.migusso.sdk.activity.SmsLoginActivity;
import com.cmcc.migusso.sdk.common.ICallBack;
import com.cmcc.migusso.sdk.common.JSONCallBack;
import com.cmcc.migusso.sdk.common.MiguUI;
import com.cmcc.migusso.sdk.common.ThirdEventProcess;
import com.cmcc.migusso.sdk.common.TokenProcess;
import com.cmcc.util.CommonUtils;
import com.cmcc.util.LogUtil;
import com.cmcc.migusso.sdk.util.ResUtil;
import com.cmcc.migusso.sdk.view.CircleButton;
import com.cmcc.migusso.sdk.view.CustomEditText;
import com.cmcc.migusso.sdk.ui.TitleBar;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * View references are set by setContentView and configuration by initParams. Clicks are routed
 * through this class's onClick because setListener registers the activity itself as the listener
 * for most views.
 */
public class LoginActivity extends BaseActivity {
    private static final String TAG = "LoginActivity";

    // Request code
    private static final int GO_SMSLOGINACTIVITY = 50;
    /**
     * onActivityResult finishes this screen when an activity started with any of these three
     * request codes comes back with RESULT_OK; any other result leaves the login form open.
     */
    private static final int GO_FINDPASSWORDACTIVITY = 51;
    private static final int GO_REGISTERACTIVITY = 52;

    /**
     * Whether each input currently holds text. The two text watchers in setListener update these
     * flags and enable loginBtn only while both are true.
     */
    boolean userNotEmpty = false;
    boolean pwdNotEmpty = false;

    /**
     * Stays 1.0 unless fitSreenSize finds positive screen dimensions, in which case every size
     * below is a base dp value divided by this factor.
     */
    private float scale = 1.0F;

    /**
     * These initial values use scale 1.0, so they are the plain base dp values. fitSreenSize
     * repeats each formula with the real scale, so a base number changed here must also be changed
     * there.
     */
    private float TITLEBAR_HEIGHT = 41 / scale;
    private float LOGO_HEIGHT = 32 / scale;

    private float LOGO_TOPMARGIN = 30 / scale;
    private float LOGO_TOPMARGIN_FREE = 10 / scale;
    private float USERNAMEET_TOPMARGIN = 85 / scale;
    private float PWDRL_TOPMARGIN = 22 / scale;
    private float LOGINBTN_TOPMARGIN = 45 / scale;
    private float MESSAGETV_TOPMARGIN = 3 / scale;
    private float AUTOLOGINBTN_TOPMARGIN = 20 / scale;
    private float LOGINREGISTERRL_TOPMARGIN = 15 / scale;
    private float THIRDLOGINTV_TOPMARGIN = 92 / scale;
    private float THRIDLOGINIMGRL_TOPMARGIN = 20 / scale;

    /**
     * Fixed dp margins and widths that are not divided by scale, so they do not follow screen
     * height.
     */
    private static final float MARGIN_TOP = 5;
    private static final float MARGIN_LEFT = 17;

    private static final float EDIT_MARGIN_LEFT = 17;

    private static final float LOGO_WIDTH = 100;
    private static final float THIRD_ICON_WIDTH = 48;

    ImageView logoImgv;
    CustomEditText usernameEt;
    private CustomEditText passwordEt;
    private TextView forgetPwdTv;
    TextView messageTv;
    CircleButton loginBtn;
    private CircleButton autoLoginBtn;
    private TextView smsLoginTv;
    private TextView registerTv;
    TitleBar titleBar;
    private TextView thirdLoginTv;
    private ImageView centerImgv;
    private ImageView leftImgv;
    private ImageView rightImgv;

    /**
     * Runs on the main looper, so error text from worker threads, such as the one started in
     * parseResponseFromGetToken, updates views on the UI thread. Every message closes the progress
     * dialog, but only a non-empty String replaces the shown error; any other obj leaves the old
     * text.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            dismissProgressDialog();
            if (msg.obj instanceof String) {
                String errStr = (String) msg.obj;
                if (!TextUtils.isEmpty(errStr)) {
                    messageTv.setText(errStr);
                }
            }
        }
    };
    /**
     * When set, the title bar's right text passes it an empty JSONObject and closes the screen.
     */
    JSONCallBack mVisitorCallBack;

    /**
     * Third-party handlers keyed by Integer event id. loadThirdEventProcess maps ids 1, 2 and 3 to
     * the qq, weibo and wechat icon assets.
     */
    private Map mThirdEventProcessMap;

    /**
     * Event ids placed in the three icon slots. A slot that loadThirdEventProcess does not fill
     * keeps 0, and its icon gets no image unless the map also has a key 0.
     */
    private int centerEventId;
    private int leftEventId;
    private int rightEventId;
    /**
     * Sorted map keys. Their count (1, 2 or 3) decides which slots get an id.
     */
    private ArrayList mEventIds = new ArrayList();

    /**
     * Logo drawable resource, read from MiguUI and used only when isFree is set.
     */
    private int mLogoResId;

    /**
     * Asset names of the slot icons; each stays null when its slot id is outside 1 to 3.
     */
    private String mCenterStr;

    private String mLeftStr;

    private String mRightStr;


    /**
     * Receives the SSO token after either login path through afterGetToken, and the final login
     * result through afterLogin.
     */
    TokenProcess mTokenProcess;

    String mAppid;
    String mAppkey;
    /**
     * Called when the user leaves through the back key or the title bar's left image.
     */
    ICallBack mCancelBack;
    AuthnHelper mAuthnHelper;
    private String userName;
    private String password;

    /**
     * These ids are assigned to the views in setContentView and used as case labels in onClick. A
     * view that gets a different id than its constant here falls through to the default case and
     * does nothing when tapped.
     */
    private static final int autoLoginBtnId = R.id.et_message;
    private static final int leftImgvId = R.id.btnConfirm;
    private static final int loginBtnId = R.id.send_message;
    private static final int centerImgvId = R.id.migu_prompt_info;
    private static final int rightImgvId = R.id.migu_prompt_img_top;
    private static final int smsLoginTvId = R.id.underline;
    private static final int registerTvId = R.id.messageHint;
    private static final int usernameEtId = R.id.feedBackTxt;
    private static final int passwordEtId = R.id.copyRightTxt;
    private static final int logoImgvId = R.id.migu_prompt_1;
    private static final int forgetPwdTvId = R.id.layout;
    private static final int messageTvId = R.id.tv_phone_num;
    private static final int titleBarId = R.id.feedBackLayout;

    public static final int LOGIN_ERROR = 20;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getResources already works here, and scaling first means every size read while the view
        // is built later is the scaled one.
        fitSreenSize();
        super.onCreate(savedInstanceState);
    }

    private void fitSreenSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        if (dm != null) {
            float density = dm.density;
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            // Skips scaling when either dimension is zero or less, which also keeps the division
            // below away from a zero height.
            if (screenHeight > 0 && screenWidth > 0) {
                // The design baseline is 640 dp of screen height. For example, density 2.0 and a
                // height of 1600 px give scale 2.0 × 640 / 1600 = 0.8, so the title bar becomes 41
                // / 0.8 = 51.25 dp. Density 2.0 on a 1280 px height gives exactly 1.0.
                scale = density * 640 / screenHeight;
                TITLEBAR_HEIGHT = 41 / scale;
                LOGO_HEIGHT = 32 / scale;

                LOGO_TOPMARGIN = 30 / scale;
                LOGO_TOPMARGIN_FREE = 10 / scale;
                USERNAMEET_TOPMARGIN = 85 / scale;
                PWDRL_TOPMARGIN = 22 / scale;
                LOGINBTN_TOPMARGIN = 45 / scale;
                MESSAGETV_TOPMARGIN = 3 / scale;
                AUTOLOGINBTN_TOPMARGIN = 20 / scale;
                LOGINREGISTERRL_TOPMARGIN = 15 / scale;
                THIRDLOGINTV_TOPMARGIN = 92 / scale;
                THRIDLOGINIMGRL_TOPMARGIN = 20 / scale;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any error left from before, for example after returning from a child screen.
        messageTv.setText("");
    }

    protected void onDestroy() {
        // Nulling the helper makes later calls to onLogin or onAutoLogin skip the request.
        // Removing every pending message keeps the handler from touching views after the screen is
        // gone.
        mAuthnHelper = null;
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    @Override
    protected void initParams() {
        mAppid = MiguUI.getInstance().getAppid();
        loadUIPramasByAppid(mAppid);
        mAppkey = MiguUI.getInstance().getAppkey();
        mAuthnHelper = MiguUI.getInstance().getAuthnHelper();
        mTokenProcess = MiguUI.getInstance().getTokenProcess();
        // Fills the slot ids and icon asset names that setContentView reads when it builds the
        // third-party row.
        loadThirdEventProcess();
        mVisitorCallBack = MiguUI.getInstance().getVisitorCallBack();
        mCancelBack = MiguUI.getInstance().getCancelBack();

        // In free mode the theme colour and logo come from MiguUI. Otherwise mThemeColor keeps
        // whatever value it already holds, and the logo is loaded from assets by name in
        // setContentView.
        if (isFree) {
            mThemeColor = MiguUI.getInstance().getThemeColor();
            mLogoResId = MiguUI.getInstance().getLogo();
        }
    }

    /**
     * Assigns handler ids to the centre, left and right slots in ascending key order, then picks
     * each slot's icon asset. Nothing happens when the map is null, and with more than three keys
     * no slot is assigned.
     */
    private void loadThirdEventProcess() {
        mThirdEventProcessMap = MiguUI.getInstance().getThirdEventProcessesMap();
        if (mThirdEventProcessMap != null) {
            for (Iterator iterator = mThirdEventProcessMap.entrySet().iterator(); iterator
                    .hasNext(); ) {
                Map.Entry temp = (Map.Entry) iterator.next();
                // Every key must be an Integer; any other key type throws ClassCastException here.
                mEventIds.add((Integer) temp.getKey());
            }
            Collections.sort(mEventIds);
            // With keys {3, 1, 2} the sorted list is [1, 2, 3], so the centre gets 1 (qq), the
            // left gets 2 (weibo) and the right gets 3 (wechat). Two keys fill only left and
            // right, and one key fills only the centre.
            if (mEventIds.size() == 3) {
                centerEventId = (Integer) mEventIds.get(0);
                leftEventId = (Integer) mEventIds.get(1);
                rightEventId = (Integer) mEventIds.get(2);

            } else if (mEventIds.size() == 2) {
                leftEventId = (Integer) mEventIds.get(0);
                rightEventId = (Integer) mEventIds.get(1);
            } else if (mEventIds.size() == 1) {
                centerEventId = (Integer) mEventIds.get(0);
            }

            // 中间
            switch (centerEventId) {
                case 1:
                    mCenterStr = "icon_qq";
                    break;
                case 2:
                    mCenterStr = "icon_weibo";
                    break;
                case 3:
                    mCenterStr = "icon_wechat";
                    break;
                default:
                    break;
            }
            // 左边
            switch (leftEventId) {
                case 1:
                    mLeftStr = "icon_qq";
                    break;
                case 2:
                    mLeftStr = "icon_weibo";
                    break;
                case 3:
                    mLeftStr = "icon_wechat";
                    break;
                default:
                    break;
            }
            // 右边
            switch (rightEventId) {
                case 1:
                    mRightStr = "icon_qq";
                    break;
                case 2:
                    mRightStr = "icon_weibo";
                    break;
                case 3:
                    mRightStr = "icon_wechat";
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected View setContentView() {
        // Root of the whole screen. Children stack vertically in the order they are added at the
        // end of this method.
        LinearLayout mLinearLayout = new LinearLayout(mContext);
        mLinearLayout.setBackgroundColor(Color.WHITE);
        mLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);

        titleBar = new TitleBar(mContext);
        LinearLayout.LayoutParams titleBarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ResUtil.dp2px(mContext, TITLEBAR_HEIGHT));
        titleBar.setLayoutParams(titleBarParams);
        titleBar.setUnderlineVisiable(false);
        // The title bar's right text uses the theme colour. Tapping it runs the visitor callback
        // set up in setListener.
        titleBar.setRightTvColor(mThemeColor);

        // Outside free mode, the logo is an asset loaded by the name in mLogoStr, shown at a fixed
        // 100 dp width and a scaled height. In free mode it is the resource from MiguUI, shown at
        // its own size with a smaller top margin.
        if (!isFree) {
            // 登录界面LOGO
            logoImgv = new ImageView(mContext);
            logoImgv.setId(R.id.migu_prompt_1);
            LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(
                    ResUtil.dp2px(mContext, LOGO_WIDTH),
                    ResUtil.dp2px(mContext, LOGO_HEIGHT));
            logoParams.topMargin = ResUtil.dp2px(mContext, LOGO_TOPMARGIN);
            logoParams.gravity = Gravity.CENTER_HORIZONTAL;
            logoImgv.setImageDrawable(ResUtil.getDrawableFromAsserts(mContext
                    , mLogoStr));
            logoImgv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            logoImgv.setVisibility(View.VISIBLE);
            logoImgv.setLayoutParams(logoParams);
        } else {
            logoImgv = new ImageView(mContext);
            logoImgv.setId(R.id.migu_prompt_1);
            LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            logoParams.gravity = Gravity.CENTER_HORIZONTAL;
            logoParams.topMargin = ResUtil.dp2px(mContext, LOGO_TOPMARGIN_FREE);
            logoImgv.setImageResource(mLogoResId);
            logoImgv.setVisibility(View.VISIBLE);
            logoImgv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            logoImgv.setLayoutParams(logoParams);
        }


        // Account field. Input is limited to 30 characters, and its text drives userNotEmpty.
        usernameEt = new CustomEditText(mContext, mThemeColor);
        usernameEt.setId(R.id.feedBackTxt);
        usernameEt.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        LinearLayout.LayoutParams usernameEtParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        usernameEtParams.setMargins(ResUtil.dp2px(mContext, EDIT_MARGIN_LEFT),
                ResUtil.dp2px(mContext, USERNAMEET_TOPMARGIN),
                ResUtil.dp2px(mContext, EDIT_MARGIN_LEFT),
                0);
        usernameEt.setLayoutParams(usernameEtParams);
        usernameEt.setHint("请输入手机号/邮箱");
        usernameEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        usernameEt.setHintTextColor(Color.parseColor("#a4a4a4"));
        usernameEt.setTextSize(15);
        usernameEt.setFocusable(true);

        // Row holding the password field with the forgot-password text pinned to its right edge
        // and centred vertically over it.
        RelativeLayout passwordLayout = new RelativeLayout(mContext);
        LinearLayout.LayoutParams passwordLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        passwordLayoutParams.setMargins(ResUtil.dp2px(mContext, EDIT_MARGIN_LEFT),
                ResUtil.dp2px(mContext, PWDRL_TOPMARGIN),
                ResUtil.dp2px(mContext, EDIT_MARGIN_LEFT), 0);
        passwordLayout.setLayoutParams(passwordLayoutParams);


        // 请输入密码
        passwordEt = new CustomEditText(mContext, mThemeColor);
        passwordEt.setId(R.id.copyRightTxt);
        RelativeLayout.LayoutParams passwordEtParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        passwordEt.setLayoutParams(passwordEtParams);
        passwordEt.setHint("请输入密码");
        // Input is limited to 20 characters. The password input variation masks the typed
        // characters.
        passwordEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        passwordEt.setInputType(EditorInfo.TYPE_CLASS_TEXT
                | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEt.setHintTextColor(Color.parseColor("#a4a4a4"));
        passwordEt.setTextSize(15);
        passwordEt.setPadding(0, ResUtil.dp2px(mContext, 6), 0,
                ResUtil.dp2px(mContext, 6));
        passwordLayout.addView(passwordEt);

        // forgetPwdTv
        forgetPwdTv = new TextView(mContext);
        RelativeLayout.LayoutParams forgetPwdParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        forgetPwdParams.addRule(RelativeLayout.CENTER_VERTICAL);
        forgetPwdTv.setId(R.id.layout);
        forgetPwdTv.setText("忘记密码？");
        forgetPwdTv.setTextSize(15);
        try {
            forgetPwdTv.setTextColor(mThemeColor);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        forgetPwdParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        forgetPwdTv.setLayoutParams(forgetPwdParams);
        passwordLayout.addView(forgetPwdTv);

        // 提示信息
        messageTv = new TextView(mContext);
        LinearLayout.LayoutParams messageTvParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        messageTvParams.setMargins(0, ResUtil.dp2px(mContext, MESSAGETV_TOPMARGIN), 0,
                ResUtil.dp2px(mContext, 3));
        messageTv.setLayoutParams(messageTvParams);
        messageTv.setPadding(0, 0, 0, 0);
        messageTv.setText("");
        messageTv.setTextSize(12);
        messageTv.setTextColor(Color.RED);
        messageTv.setGravity(Gravity.CENTER);

        // 登录按钮
        loginBtn = new CircleButton(mContext, mThemeColor);
        loginBtn.setId(R.id.send_message);
        LinearLayout.LayoutParams loginBtnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ResUtil.dp2px(mContext, LOGINBTN_TOPMARGIN));
        loginBtnParams.setMargins(ResUtil.dp2px(mContext, MARGIN_LEFT), 0,
                ResUtil.dp2px(mContext, MARGIN_LEFT), 0);
        loginBtn.setText("登录");
        loginBtn.setTextSize(18);
        loginBtn.setLayoutParams(loginBtnParams);
        // Starts disabled; it becomes tappable only after both fields hold text.
        loginBtn.setEnabled(false);

        // 中国移动用户一键登录
        autoLoginBtn = new CircleButton(mContext, mThemeColor);
        autoLoginBtn.setId(R.id.et_message);
        LinearLayout.LayoutParams autoLoginBtnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ResUtil.dp2px(mContext, LOGINBTN_TOPMARGIN));
        autoLoginBtnParams.setMargins(ResUtil.dp2px(mContext, MARGIN_LEFT),
                ResUtil.dp2px(mContext, AUTOLOGINBTN_TOPMARGIN),
                ResUtil.dp2px(mContext, MARGIN_LEFT), 0);
        autoLoginBtn.setText("一键登录（中国移动用户）");
        autoLoginBtn.setTextSize(18);
        autoLoginBtn.setLayoutParams(autoLoginBtnParams);

        // Row with SMS login aligned left and the register link aligned right.
        RelativeLayout smsRegisterLayout = new RelativeLayout(mContext);
        LinearLayout.LayoutParams smsRegisterLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        smsRegisterLayoutParams.setMargins(ResUtil.dp2px(mContext, MARGIN_LEFT),
                ResUtil.dp2px(mContext, LOGINREGISTERRL_TOPMARGIN),
                ResUtil.dp2px(mContext, MARGIN_LEFT), 0);
        smsRegisterLayout.setLayoutParams(smsRegisterLayoutParams);

        smsLoginTv = new TextView(mContext);
        RelativeLayout.LayoutParams smsLoginTvParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        smsLoginTv.setId(R.id.underline);
        smsLoginTv.setText("短信登录");
        smsLoginTv.setTextSize(15);
        smsLoginTv.setTextColor(0xff858585);
        smsLoginTv.setPadding(0, 0, 0, 0);
        smsLoginTv.setLayoutParams(smsLoginTvParams);
        smsRegisterLayout.addView(smsLoginTv);

        registerTv = new TextView(mContext);
        RelativeLayout.LayoutParams registerTvParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        registerTvParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        registerTv.setId(R.id.messageHint);
        registerTv.setText("注册账号");
        registerTv.setTextSize(15);
        registerTv.setPadding(0, 0, 0, 0);
        registerTv.setTextColor(mThemeColor);
        registerTv.setLayoutParams(registerTvParams);
        smsRegisterLayout.addView(registerTv);

        // Fills the remaining space and anchors the third-party label and icons to its bottom
        // edge.
        RelativeLayout thirdLoginLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams thirdLoginLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        thirdLoginLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        thirdLoginLayout.setLayoutParams(thirdLoginLayoutParams);

        // 第三方登录
        thirdLoginTv = new TextView(mContext);
        RelativeLayout.LayoutParams thirdLoginTvParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        thirdLoginTvParams.bottomMargin = ResUtil.dp2px(mContext, THIRDLOGINTV_TOPMARGIN);
        thirdLoginTvParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        thirdLoginTv.setGravity(Gravity.CENTER);
        thirdLoginTv.setTextSize(15);
        thirdLoginTv.setTextColor(0xffa4a4a4);
        thirdLoginTv.setPadding(0, 0, 0, 0);
        thirdLoginTv.setText("第三方登录");
        // Hidden until at least one slot's event id has a handler in the map.
        thirdLoginTv.setVisibility(View.GONE);
        thirdLoginTv.setLayoutParams(thirdLoginTvParams);

        RelativeLayout thirdIconLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams thirdIconLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        thirdIconLayoutParams.bottomMargin = ResUtil.dp2px(mContext, THRIDLOGINIMGRL_TOPMARGIN);
        thirdIconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        thirdIconLayout.setLayoutParams(thirdIconLayoutParams);

        // The centre icon is always added, even without an image, because the left and right icons
        // are placed relative to it with LEFT_OF and RIGHT_OF.
        centerImgv = new ImageView(mContext);
        centerImgv.setId(R.id.migu_prompt_info);
        RelativeLayout.LayoutParams centerImgvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        centerImgvParams.width = ResUtil.dp2px(mContext, THIRD_ICON_WIDTH);
        centerImgvParams.height = ResUtil.dp2px(mContext, THIRD_ICON_WIDTH);
        centerImgvParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        centerImgv.setLayoutParams(centerImgvParams);
        centerImgv.setClickable(true);
        centerImgv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The int id is autoboxed to an Integer, so it matches the map's Integer keys.
        if (mThirdEventProcessMap != null && mThirdEventProcessMap.get(centerEventId) != null) {
            centerImgv.setImageDrawable(ResUtil.getDrawableFromAsserts(mContext,
                    mCenterStr));
            thirdLoginTv.setVisibility(View.VISIBLE);
        }
        thirdIconLayout.addView(centerImgv);

        leftImgv = new ImageView(mContext);
        leftImgv.setId(R.id.btnConfirm);
        RelativeLayout.LayoutParams leftImgvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        leftImgvParams.width = ResUtil.dp2px(mContext, THIRD_ICON_WIDTH);
        leftImgvParams.height = ResUtil.dp2px(mContext, THIRD_ICON_WIDTH);
        leftImgvParams.addRule(RelativeLayout.LEFT_OF, centerImgvId);
        leftImgvParams.rightMargin = ResUtil.dp2px(mContext, 30);
        leftImgv.setLayoutParams(leftImgvParams);
        leftImgv.setClickable(true);
        leftImgv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Any slot with a handler also shows the third-party label, so a single left or right icon
        // is enough to reveal it.
        if (mThirdEventProcessMap != null && mThirdEventProcessMap.get(leftEventId) != null) {
            leftImgv.setImageDrawable(ResUtil.getDrawableFromAsserts(mContext,
                    mLeftStr));
            thirdLoginTv.setVisibility(View.VISIBLE);
        }
        thirdIconLayout.addView(leftImgv);

        rightImgv = new ImageView(mContext);
        rightImgv.setId(R.id.migu_prompt_img_top);
        RelativeLayout.LayoutParams rightImgvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        rightImgvParams.width = ResUtil.dp2px(mContext, THIRD_ICON_WIDTH);
        rightImgvParams.height = ResUtil.dp2px(mContext, THIRD_ICON_WIDTH);
        rightImgvParams.addRule(RelativeLayout.RIGHT_OF, centerImgvId);
        rightImgvParams.leftMargin = ResUtil.dp2px(mContext, 30);
        rightImgv.setLayoutParams(rightImgvParams);
        rightImgv.setClickable(true);
        rightImgv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (mThirdEventProcessMap != null && mThirdEventProcessMap.get(rightEventId) != null) {
            rightImgv.setImageDrawable(ResUtil.getDrawableFromAsserts(mContext,
                    mRightStr));
            thirdLoginTv.setVisibility(View.VISIBLE);
        }
        thirdIconLayout.addView(rightImgv);

        thirdLoginLayout.addView(thirdIconLayout);
        thirdLoginLayout.addView(thirdLoginTv);

        // This order sets the vertical order on screen: title, logo, account, password row, error
        // line, login, one-tap login, links and third-party area.
        mLinearLayout.addView(titleBar);
        mLinearLayout.addView(logoImgv);
        mLinearLayout.addView(usernameEt);
        mLinearLayout.addView(passwordLayout);
        mLinearLayout.addView(messageTv);
        mLinearLayout.addView(loginBtn);
        mLinearLayout.addView(autoLoginBtn);
        mLinearLayout.addView(smsRegisterLayout);
        mLinearLayout.addView(thirdLoginLayout);
        // Gives the root a place to hold focus, so focus need not land on an input field first.
        mLinearLayout.setFocusable(true);
        mLinearLayout.setFocusableInTouchMode(true);

        return mLinearLayout;
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onBackPressed() {
        // Tells the host that the user cancelled, then lets the default back handling close the
        // screen.
        if (mCancelBack != null) {
            mCancelBack.callback();
        }
        super.onBackPressed();
    }

    @Override
    protected void setListener() {
        // The left title image behaves like the back key: it sends the cancel callback, then
        // finishes.
        titleBar.setLeftImageListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelBack != null) {
                    mCancelBack.callback();
                }
                finish();
            }
        });

        usernameEt.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the touch continue to the field's normal focus and cursor
                // handling; only the error text is cleared.
                messageTv.setText("");
                return false;
            }
        });

        titleBar.setRightTvListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The screen closes only when a visitor callback exists; without one the tap does
                // nothing.
                if (mVisitorCallBack != null) {
                    mVisitorCallBack.callback(new JSONObject());
                    finish();
                }
            }
        });

        usernameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit clears the error, then recomputes this field's flag. The button state
                // uses both flags, so clearing either field disables login again.
                messageTv.setText("");
                if (TextUtils.isEmpty(s)) {
                    userNotEmpty = false;
                } else {
                    userNotEmpty = true;
                }
                loginBtn.setEnabled(userNotEmpty && pwdNotEmpty);
            }
        });

        passwordEt.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                messageTv.setText("");
                return false;
            }
        });

        passwordEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                messageTv.setText("");
                if (TextUtils.isEmpty(s)) {
                    pwdNotEmpty = false;
                } else {
                    pwdNotEmpty = true;
                }
                loginBtn.setEnabled(userNotEmpty && pwdNotEmpty);
            }
        });

        // These views are all dispatched by view id in onClick below.
        forgetPwdTv.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        autoLoginBtn.setOnClickListener(this);
        smsLoginTv.setOnClickListener(this);
        registerTv.setOnClickListener(this);
        centerImgv.setOnClickListener(this);
        leftImgv.setOnClickListener(this);
        rightImgv.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For example, a successful SMS login returns RESULT_OK under request code 50, and this
        // screen finishes. A cancelled child screen leaves the login form open.
        switch (requestCode) {
            case GO_SMSLOGINACTIVITY:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            case GO_FINDPASSWORDACTIVITY:
                if (resultCode == RESULT_OK) {
                    Log.d(TAG, "BACK FROM RESET PASSWORD SUCCESS.");
                    finish();
                }
                break;
            case GO_REGISTERACTIVITY:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Clears the previous error before any action, including taps on views that have no case
        // below.
        messageTv.setText("");
        switch (v.getId()) {
            case forgetPwdTvId: { // 忘记密码
                Intent findPasswordIntent = new Intent(LoginActivity.this,
                        FindPasswordActivity.class);
                // Extra flag passed to FindPasswordActivity to say it was opened from this screen.
                findPasswordIntent.putExtra("FROM_DEFAULT_LOGINACTIVITY", true);
                startActivityForResult(findPasswordIntent, GO_FINDPASSWORDACTIVITY);
                break;
            }
            case loginBtnId: { // 账号登录
                InputMethodManager imm = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard before the request starts so the progress dialog and any
                // error line are not covered.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                onLogin();
                break;
            }
            case autoLoginBtnId: {
                onAutoLogin();
                break;
            }
            case smsLoginTvId: { // 短信登录
                Intent smsLoginIntent = new Intent(LoginActivity.this,
                        SmsLoginActivity.class);
                startActivityForResult(smsLoginIntent, GO_SMSLOGINACTIVITY);
                break;
            }
            case registerTvId: { // 注册账号
                Intent registerAccoutIntent = new Intent(LoginActivity.this,
                        RegisterActivity.class);
                startActivityForResult(registerAccoutIntent, GO_REGISTERACTIVITY);

                break;
            }
            case leftImgvId:
                // Repeated quick taps are ignored, so one tap starts only one third-party flow.
                if (!CommonUtils.isFastClick()) {
                    onThirdEventCallBack(leftEventId);
                }
                break;
            case centerImgvId:
                if (!CommonUtils.isFastClick()) {
                    onThirdEventCallBack(centerEventId);
                }
                break;
            case rightImgvId:
                if (!CommonUtils.isFastClick()) {
                    onThirdEventCallBack(rightEventId);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Checks the wechat client for id 3 and checks network access, but both checks only show
     * feedback. The handler's listener is still called whenever the map has one for this id. An
     * icon slot with no handler does nothing past those checks.
     */
    private void onThirdEventCallBack(int eventId) {
        if (eventId == 3) {
            LogUtil.info("wechat install ? " + CommonUtils.isWechatInstalled(this));
            if (!CommonUtils.isWechatInstalled(this))
                showToast("请先安装微信客户端");
        }
        if (!CommonUtils.hasNetwork(LoginActivity.this)) {
            messageTv.setText("网络不可用");
        }
        // The listener receives the event id and this activity, and runs the third-party flow from
        // there.
        if (mThirdEventProcessMap != null && mThirdEventProcessMap.get(eventId) != null && ((ThirdEventProcess) mThirdEventProcessMap.get(eventId)).getThirdListener() != null) {
            ((ThirdEventProcess) mThirdEventProcessMap.get(eventId)).getThirdListener().onCallBack(eventId, LoginActivity.this);
        }
    }

    private void onAutoLogin() {
        // Does nothing if the auth helper is missing, for example after onDestroy has cleared it.
        if (mAuthnHelper != null) {
            showProgressDialog();
            // The SDK's answer (resultCode, resultString, token) takes the password login's path:
            // its token goes to the app's TokenProcess, whose result comes to handleAsyncResult.
            mAuthnHelper.getAccessToken(mAppid, mAppkey, null, "default", new TokenListener() {

                @Override
                public void onGetTokenComplete(JSONObject json) {
                    parseResponseFromGetToken(json);
                }

            });
        }
    }

    /**
     * Reads both fields. The same generic error is shown for an empty account or an empty
     * password, and the helper is not called in either case.
     */
    private void onLogin() {
        userName = usernameEt.getText().toString();
        password = passwordEt.getText().toString();

        if (TextUtils.isEmpty(userName)) {
            messageTv.setText("用户名或密码错误");
        } else if (TextUtils.isEmpty(password)) {
            messageTv.setText("用户名或密码错误");
        } else {
            if (mAuthnHelper != null) {
                // The progress dialog stays up until mHandler gets a message or handleAsyncResult
                // succeeds.
                showProgressDialog();
                mAuthnHelper.getAccessTokenByCondition(mAppid, mAppkey, 2, userName, password, new TokenListener() {
                    @Override
                    public void onGetTokenComplete(JSONObject json) {
                        parseResponseFromGetToken(json);
                    }
                });
            }
        }
    }

    /**
     * Shared by both login paths. Outcomes are a null reply, a result code other than 102000, a
     * success code with an empty token, or a success code with a token that is handed to
     * TokenProcess.
     */
    final void parseResponseFromGetToken(final JSONObject json) {
        // Logs -1 when the reply has no resultCode, and the text null when the reply itself is
        // null.
        Log.d(TAG, "resultCode : " + (json != null ? json.optInt("resultCode", -1) : null));
        if (json == null) {
            Message message = Message.obtain();
            message.obj = "登录失败";
            mHandler.sendMessage(message);
            return;
        }
        int resultCode = json.optInt("resultCode", -1);
        // A missing code reads as -1 and is treated as a failure. For example, code 103105 maps to
        // the wrong-credentials message, while an unmapped code such as -1 shows the reply's
        // resultString instead.
        if (resultCode != 102000) {
            Message message = Message.obtain();
            String errorString = getLoginErrorString(resultCode);
            // If both the mapped text and resultString are empty, the handler still closes the
            // dialog but leaves the error line unchanged.
            if (TextUtils.isEmpty(errorString)) {
                message.obj = json.optString("resultString");
            } else {
                message.obj = errorString;
            }
            mHandler.sendMessage(message);
        } else {
            // A missing token defaults to null, and isEmpty treats null and "" alike.
            final String ssoToken = json.optString("token", null);
            if (TextUtils.isEmpty(ssoToken)) {
                Message message = Message.obtain();
                message.obj = new String("token为空");
                mHandler.sendMessage(message);
            } else {
                // afterGetToken runs off the main thread. Its callback result goes to
                // handleAsyncResult, whose failure branches report through mHandler.
                new Thread() {
                    public void run() {
                        mTokenProcess.afterGetToken(json, ssoToken, new JSONCallBack() {
                            @Override
                            public void callback(JSONObject json2) {
                                handleAsyncResult(json2);
                            }

                        });
                    }
                }.start();
            }
        }
    }

    /**
     * Maps result codes to fixed messages. Every other code gets an empty string, which
     * parseResponseFromGetToken reads as "use the server's resultString".
     */
    private String getLoginErrorString(int resultCode) {
        String errorString = "";
        switch (resultCode) {
            case 102201:
                errorString = "自动登录失败";
                break;
            case 103103:
            case 103105:
            case 103106:
                errorString = "用户名或密码错误";
                break;
            default:
                break;
        }
        return errorString;
    }

    @Override
    protected void handleAsyncResult(JSONObject json2) {
        // A null result from TokenProcess is reported as a login error and leaves the screen open.
        if (json2 == null) {
            Message message = Message.obtain();
            message.obj = new String("登录出错");
            mHandler.sendMessage(message);
        } else {
            LogUtil.debug("LoginActivity handleAsyncResult", "result : " + json2.optBoolean("result"));
            JSONObject json = json2;
            final boolean result = json.optBoolean("result");
            json.optInt("errorCode");
            final String errorString = json.optString("errorString");

            // On success the dialog is closed directly, TokenProcess is told of the login, and the
            // screen finishes.
            if (result) {
                dismissProgressDialog();
                mTokenProcess.afterLogin(json);
                finish();
            } else {
                // On failure the reply's errorString is shown, or a generic failure text when it
                // is empty. TokenProcess still receives the result through afterLogin, and the
                // screen stays open for another attempt.
                Message message = Message.obtain();
                if (!TextUtils.isEmpty(errorString)) {
                    message.obj = errorString;
                } else {
                    message.obj = new String("登录失败");
                }
                mHandler.sendMessage(message);
                mTokenProcess.afterLogin(json);
            }
        }
    }

}
