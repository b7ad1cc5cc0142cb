/*
 * Hosts a third-party login web page inside a TheThirdPartLoginWebFragment, taking the start URL,
 * login type and private flag from the launching Intent. initData builds the URL and picks a fixed
 * title, setWebFragment attaches the fragment, and onResume loads the URL through loadUrl. The
 * mHasCanceled flag makes that load happen on the first resume after creation rather than on every
 * resume. Both the title-bar back button and a full hardware back press finish the page with
 * TP_LOGIN_RESULT_CANCEL.
 */
package com.obletec.bplusc.web;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.obletec.bplusc.web.fragment.TheThirdPartLoginWebFragment;
import com.obletec.utils.sms.DeviceInfo;
import com.obletec.web.activity.WebBaseActivity;
import com.obletec.web.fragment.BaseWebFragment;
import com.renvilia.reader.ui.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方登录的独立Activity页面，有返回按钮
 */
public class TheThirdPartLoginWebPage extends WebBaseActivity {
    /** TAG标签 */
    private final String TAG = TheThirdPartLoginWebPage.class.getSimpleName();

    /** 登录类型，传给fragment */
    private String mLoginType = "1";

    /** URL */
    private String mUrl;

    /** 代表用户按下了keydown */
    private boolean mIsKeyDown = false;

    /*
     * the url is loaded again on resume while this is set
     */
    private boolean mHasCanceled = true;

    /*
     * selects the private setting title instead of the login title
     */
    private boolean mPrivateTag = false;

    /*
     * titlebar text, kept when loaded pages report another title
     */
    String mTitleText;

    /** 自定义fragment */
    private TheThirdPartLoginWebFragment mWebFragment;

    /** 添加请求头 */
    private Map<String, String> mExtraHeaderMap = new HashMap<String, String>();

    // 取消登录的返回结果
    public static final int TP_LOGIN_RESULT_CANCEL = -20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_simple_page_layout);

        initData();
        initView();
    }

    /**
     * 
     * @Description: 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        // The URL extra must be non-null and non-empty; otherwise finish() is requested, but the
        // title setup below still runs because finish() does not return from this method.
        if (intent.getStringExtra("URL") != null
                && intent.getStringExtra("URL").length() > 0) {
            mUrl = intent.getStringExtra("URL"); // 保存URL地址
            String clientID = DeviceInfo.getClientId();
            // The client id is joined with an ampersand, so a URL "p?a=1" becomes "p?a=1&cm="
            // followed by the id.
            mUrl += "&cm=" + clientID;
            // If the Intent has no login_type extra, getStringExtra returns null and overwrites
            // the default "1".
            mLoginType = intent.getStringExtra("login_type");
            mPrivateTag = intent.getBooleanExtra("private_tag", false);
            new StringBuilder("initData()get URL:").append(mUrl);
        } else {
            finish();
        }
        // The title chosen here is the only one shown, because the fragment's title listener
        // reapplies it whenever a loaded page reports its own title.
        if (mPrivateTag) {
            setTitleBarBookStoreVisibility(View.GONE);
            mTitleText = getResources().getString(com.obletec.web.R.string.private_setting_title);
        } else {
            setTitleBarBookStoreVisibility(View.GONE);
            mTitleText = getResources().getString(com.obletec.web.R.string.the_third_login_title);
        }
    }

    /**
     * 
     * @Description: 初始化界面
     */
    private void initView() {
        // 添加自定义fragment
        setWebFragment();
    }

    /**
     * 
     * @Description: 添加自定义fragment
     */
    private void setWebFragment() {
        mWebFragment = new TheThirdPartLoginWebFragment();
        // The login type is handed over before the fragment is committed below.
        mWebFragment.setmLoginType(mLoginType);
        
        //实现标题栏文字的自定义
        mWebFragment.setOnTitleBarTextListener(new BaseWebFragment.OnTitleBarTextListener(){
            // The page-supplied titlebarText is ignored on purpose.
            @Override
            public void onTitleBarText(String titlebarText) {
                //该方法保证后加载的网页不会改变WebBaseActivity的标题栏文字
                setTitleBarText(mTitleText);
            }});
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Replacing swaps out any fragment already in the content frame. The commit is
            // scheduled rather than immediate, and the first URL load comes later from onResume.
            fragmentTransaction.replace(R.id.simple_page_content_frameLayout, mWebFragment);
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackClickListener() {
        setResult(TP_LOGIN_RESULT_CANCEL);
        finish();
    }

    private void loadUrl(String url, boolean backNavigation) {
        if (null != mWebFragment) {
            // Clearing the flag makes later onResume calls skip the reload, so the URL loads once.
            // If mWebFragment is null, the flag stays set and the next resume tries again.
            mHasCanceled = false;
            mWebFragment.loadUrl(url, backNavigation);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mHasCanceled starts as true, so the first resume after onCreate loads mUrl.
        if (mHasCanceled) {
            loadUrl(mUrl, false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mExtraHeaderMap != null) {
            mExtraHeaderMap.clear();
            mExtraHeaderMap = null;
        }
        System.gc();

        // The flag is reset so a stale instance would not skip a load.
        mHasCanceled = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bRet = true;
        switch (keyCode) {
            // The menu key is consumed with no action.
            case KeyEvent.KEYCODE_MENU:
                break;
            case KeyEvent.KEYCODE_BACK:
                // The press is only recorded here; the page closes in onKeyUp, once the key is
                // released.
                mIsKeyDown = true;
                break;
            default:
                bRet = super.onKeyDown(keyCode, event);
                break;
        }
        return bRet;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // The page finishes only if this activity saw the matching key-down. A release whose
            // press began elsewhere is swallowed without closing the page.
            if (mIsKeyDown) {
                // Like the title bar back button, this path reports TP_LOGIN_RESULT_CANCEL.
                mIsKeyDown = false;
                // 取消
                setResult(TP_LOGIN_RESULT_CANCEL);
                finish();
            }
            // Every back key-up is consumed, so the default back handling never runs for this
            // activity.
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

}
