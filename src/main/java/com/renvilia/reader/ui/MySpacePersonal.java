/*
 * Shows the signed-in user's profile (photo, name, sex, age, score, level, address, mobile,
 * introduction, device binding and Sina Weibo binding) inside the my-space activity, and lets the
 * user start edit, password, bind and unbind flows from it. The constructor inflates the layout,
 * creates the dialogs and shows the blank placeholder until data arrives; onResume decides whether
 * to ask CM_Utility for request type 8. handleResult then reads the response code for a request
 * type; on success loadingData parses the XML into string fields and initViewView copies them into
 * the views. The mFlag field is shared by sendRequest, the dialog cancel action and handleResult,
 * and marks the next result as one to discard. The menu key opens a centre menu panel added
 * directly to the window manager.
 */
package com.renvilia.reader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_ConstDef;
import com.renvilia.reader.midlayer.CM_Message;
import com.renvilia.reader.midlayer.CM_MessageQueue;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * A content view for the parent activity; the item-selected, context-menu, version and
 * configuration callbacks below are empty, so these events are handled elsewhere or not at all.
 */
public class MySpacePersonal extends AbstractContentView implements
        AdapterView.OnItemSelectedListener {
    /**
     * Set by the constructor and cleared in onDestroy, so Instance() returns the most recently
     * built view, or null before construction and after destruction.
     */
    private static MySpacePersonal mSelf = null;
    private MySpaceActivity mParent;
    LayoutInflater mInflater2;
    /**
     * Root of the inflated profile layout; every findViewById call in this class searches it, and
     * onResume re-adds it after removeAllViews.
     */
    private LinearLayout mLinearLayout;

    /**
     * The scroll view holds the profile and the blank layout holds the placeholder; showCancelView
     * plus a GONE scroll view shows the placeholder, while initViewView reverses both.
     */
    private ScrollView mScrollView;
    private LinearLayout mBlankLayout, mEditLayout;
    
    private CenterMenuItem mCenterMenuItem;
    private CenterMenuPanel mCenterMenuPanel;

    private ImageView mPhotoView;
    private TextView mNameView, mSexView, mAgeView, mScoreView, mLevelView,
            mAddressView, mMobileView, mIntroduceView, mBindIDView, mBindView;
    /**
     * Filled only by loadingData, shown by initViewView and passed as extras to the edit screen;
     * mHeadID indexes mHeads.
     */
    private String mName, mSex, mAge, mScore, mLevel, mMobile, mAddress,
            mIntroduce, mBindID, mBindSinawibo;
    private Button mUnbindButton, mModifyPasswordButton;
    private Button mPersonalButton;
    private Button mBindWiboBtn;

    /**
     * Index into mHeads, 0 to 2, set by loadingData or by the edit screen's "headid" result.
     */
    private int mHeadID;
    /**
     * mProgressDialog covers the user-info request and mLoadingDialog covers changes sent to the
     * server; initData replaces both, so either may be a different object after a refresh.
     */
    private ProgressAlertDialog mProgressDialog;
    private ProgressDialog mLoadingDialog;
    /**
     * Built lazily in setCenterMenuPanel and used by dispatchKeyEvent to attach the menu panel.
     */
    private WindowManager wm;
    private WindowManager.LayoutParams lp;
    private Integer[] mHeads = { R.drawable.cmcc_reader_male,
            R.drawable.cmcc_reader_female, R.drawable.cmcc_reader_unknown };

    /**
     * Parallel to mSexList: the server code at mSexList[i] is shown as the string resource at
     * mRecordList[i], so both arrays must keep the same length and order.
     */
    private final Integer[] mRecordList ={ R.string.myspacepersonal_sex_male,
        R.string.myspacepersonal_sex_female,R.string.myspacepersonal_sex_secrecy};
    private final String[] mSexList = { "1", "2", "-1" };

    private boolean mChangedFlag = false;
    /**
     * Stays true until the first onResume that takes the not-screen-on path; only after that is
     * the photo reset from mHeadID before the reload.
     */
    private boolean isFirstShow = true;
    private boolean mIsBindSinawibo = false;

    /**
     * Static, so one value is shared by all instances through the accessors below.
     */
    private static int unBindStatus = 0;
    /**
     * 1 once constructed and 0 after onDestroy; reported by status().
     */
    private int status = 0;
    /**
     * True at first and whenever the edit screen returns "flag" as true; onResume then does one
     * full reload and clears it.
     */
    private boolean flag = true;
    private TextView mCancelViewText = null;
    /**
     * Set by parseViewParamsFormXml; false means no profile has been parsed, which makes onResume,
     * the cancel action and the disconnect callback try again or show the placeholder.
     */
    private boolean mGetDataSuccess = false;
    /**
     * Set from the edit screen's result; when true onResume sends a request without the page cache
     * so edited values are fetched fresh.
     */
    private boolean mSpacePersonalEditChanged = false;

    public static void setUnBindStatus(int num) {
        unBindStatus = num;
    }

    public static int getUnBindStatus() {
        return unBindStatus;
    }

    /**
     * initView must run before showCancelView, because showCancelView uses mBlankLayout and
     * mCancelViewText that initView looks up; the scroll view is hidden last so only the
     * placeholder shows until a result arrives.
     */
    public MySpacePersonal(MySpaceActivity parent,
            HashMap<String, String> dataMap) {
        super(parent, dataMap);
        this.mParent = parent;
        mSelf = this;
        mInflater2 = LayoutInflater.from(mParent);
        mLinearLayout = (LinearLayout) mInflater2.inflate(
                R.layout.myspace_personal_info, null);
        mTitleLinearLayout = (LinearLayout) mLinearLayout.findViewById(R.id.title_layout);
        mTitleLinearLayout.setVisibility(View.GONE);
        
        // Starts false so the first result is handled rather than discarded.
        mFlag = false;
        mSpacePersonalEditChanged = false;
        initData();
        initView();
        status = 1;
        addView(mLinearLayout);
        showCancelView();
        this.mScrollView.setVisibility(View.GONE);
    }

    /**
     * Static access to the live view; returns null once onDestroy has run.
     */
    public static MySpacePersonal Instance() {
        return mSelf;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    protected void changeVersion(String version, String changelog) {

    }

    public boolean onContextItemSelected(MenuItem item) {
        return false;
    }

    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
    }

    @Override
    protected void onConfigurationChanged() {

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    public int status() {
        return status;
    }

    /**
     * Airplane mode always reloads with the page cache; otherwise the path depends on
     * CM_Utility.isScreenOn. When it is false a full reload happens once while flag is set, and
     * later resumes reload only if the last parse failed. When it is true a reload happens only if
     * mFlag shows the last request was cancelled or failed.
     */
    protected void onResume() {
        if (CM_Utility.getProxyType() != CM_ConstDef.CM_ProxyType.PROXY_WIFI
                && CM_Utility.getProxyType() != CM_ConstDef.CM_ProxyType.PROXY_NET) {
            mModifyPasswordButton.setVisibility(View.GONE);
        }
        if (AirplaneMode.isAirplaneModeOn(mParent)) {
            Toast.makeText(mParent,
                    CM_Utility.getResponseInfo("-2"),
                    Toast.LENGTH_SHORT).show();
            this.initData();
            this.initView();
            sendRequest(true);
        } else {
            if (!CM_Utility.isScreenOn) {
                if (flag) {
                    if (!isFirstShow) {
                        // On returning from the edit screen, onActivityResult may have changed
                        // mHeadID, so the photo updates before the new response arrives.
                        mPhotoView.setImageResource(mHeads[mHeadID]);
                    }
                    if (isFirstShow) {
                        isFirstShow = false;
                    }
                    // Without edits the page-cached request is used, so an existing cache file
                    // avoids the progress dialog; after edits the uncached request is used.
                    if (!mSpacePersonalEditChanged) {
                        this.initData();
                        this.initView();
                        this.sendRequest(true);
                    } else {
                        this.initData();
                        this.initView();
                        this.sendRequest();
                    }
                    flag = false;
                } else {
                    if (!mGetDataSuccess) {
                        this.initData();
                        this.initView();
                        this.sendRequest();
                    }
                }
            } else {
                // mFlag true means the previous load was cancelled or rejected, so the layout is
                // rebuilt from the root view and requested again.
                if (mFlag) {
                    mFlag = false;
                    removeAllViews();
                    addView(mLinearLayout);
                    mTitleLinearLayout.setVisibility(View.GONE);
                    this.initData();
                    this.initView();
                    this.sendRequest();
                }
            }

            if (CM_Utility.isScreenOn) {
                // Cleared so the next resume takes the not-screen-on branch unless something sets
                // it again.
                CM_Utility.isScreenOn = false;
            }
            // Dropping the reference makes setCenterMenuPanel build a new panel on the next menu
            // key press.
            if (mCenterMenuPanel != null) {
                mCenterMenuPanel = null;
            }
        }
    }

    protected void onPause() {
        // Hides the popup before the view is paused and drops it so a fresh one is built later.
        if (mCenterMenuPanel != null) {
            mCenterMenuPanel.hidePopMenu();
            mCenterMenuPanel = null;
        }
    }

    /**
     * Returns false in airplane mode without a Wi-Fi proxy; otherwise true
     * unless the stored login mode is set.
     * 
     * @return boolean
     */
    public boolean isNetworkAvailable(final Activity mActivity) {
        boolean flg = true;
        int isAirplaneModeOn = 0;
        // Reads the global airplane setting through the parent's resolver, with 0 (off) as the
        // default. For example, airplane on with a non-Wi-Fi proxy returns false, while airplane
        // off with login mode stored as true also returns false.
        isAirplaneModeOn = Settings.System.getInt(mParent
                .getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0);
        if (isAirplaneModeOn != 0
                && CM_Utility.getProxyType() != CM_ConstDef.CM_ProxyType.PROXY_WIFI) {
            flg = false;
        } else {
            ReaderPreferences.load(mActivity);
            flg = !(ReaderPreferences.getLoginMode());
        }
        return flg;
    }

    public void dissmisDialog() {
        // Both checks let this run from initData before either dialog exists and after a dialog
        // was already closed.
        if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Sends the user-info request without the page cache, so the progress dialog shows unless a
     * result is already being discarded.
     */
    public void sendRequest() {
        sendRequest(false);
    }

    private void sendRequest(boolean isPageCache) {
        mFlag = false;
        // In airplane mode the request is still sent, but mFlag is set so its result is discarded
        // by handleResult and no progress dialog opens.
        if(AirplaneMode.isAirplaneModeOn(mParent)){
            Toast.makeText(mParent
                    , CM_Utility.getResponseInfo("-2")
                    ,Toast.LENGTH_SHORT).show();
            mGetDataSuccess = false;
            mFlag = true;
        }
        // Request 8 fetches the user info; with page cache the dialog is only shown when no cached file exists
        boolean isOutdate = CM_Utility.isFileExist(8,
                CM_ActivityList.MYSPACE_PERSONAL, null);
         // b is true when the result will be discarded or the dialog is already up, and it stops a
         // second show. Example: page cache on, cache file present and mFlag false gives no
         // dialog; page cache off and mFlag false gives a dialog. initData must have run, because
         // mProgressDialog is dereferenced here.
         boolean b = mFlag || mProgressDialog.isShowing();
        if (!isPageCache) {
            if (!b) {
                mProgressDialog.show();
            }
        } else {
            if (!isOutdate && !b) {
                mProgressDialog.show();
            }
        }

        CM_Utility.Get(8, null,
                CM_ActivityList.MYSPACE_PERSONAL, isPageCache);
    }

    /**
     * Matches case-insensitively against mSexList and returns the matching label. For example "2"
     * gives index 1, the female string, while null, "" or an unknown code such as "3" gives "".
     */
    private String getSexStr(String str) {
        if (null != str && str.length() > 0) {
            for (int i = 0; i < mRecordList.length; i++) {
                if (str.equalsIgnoreCase(mSexList[i])) {
                    return mParent.getString(mRecordList[i]);
                }
            }
        }
        return "";
    }

    private void showConfirmAlert() {
        LayoutInflater inflater = LayoutInflater.from(mParent);
        View view = inflater.inflate(R.layout.alert_dialog_no_title, null);
        TextView mTextView = (TextView) view.findViewById(R.id.alert_text);
        ImageView mImageView = (ImageView) view.findViewById(R.id.alert_icon);

        // The spaces around the text pad the message inside the untitled dialog layout.
        mTextView.setText(" " + mParent.getString(R.string.unbind_confirm)
                + "        ");
        mImageView.setImageResource(R.drawable.cmcc_dialog_question);

        // The dialog cannot be dismissed with Back, so the user must confirm or cancel.
        new AlertDialog.Builder(mParent)
                .setView(view)
                .setPositiveButton(R.string.button_confirm,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Request 15 unbinds the device
                                CM_Utility
                                        .Get(
                                                15,
                                                null,
                                                CM_ActivityList.MYSPACE_PERSONAL);
                                // The toast shows right after sending, before any response;
                                // handleResult has no case for type 15, so a response for it that
                                // reaches the switch produces no action here.
                                Toast.makeText(
                                        mParent,
                                        mParent.getString(R.string.unbind_confirm_info),
                                        Toast.LENGTH_LONG).show();
                            }
                        }).setNegativeButton(R.string.button_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setCancelable(false).show();
    }

    @Override
    public void onDestroy() {
        // Posts message -2 to the shared queue before the view's references are released.
        CM_MessageQueue.appendMessage(new CM_Message(
                -2, null));
        // Most view and data fields become null, so initViewView, dispatchKeyEvent and
        // handleResult must not run after this.
        mPhotoView = null;
        mNameView = null;
        mSexView = null;
        mAgeView = null;
        mAddressView = null;
        mMobileView = null;
        mIntroduceView = null;
        mBindIDView = null;
        mBindView = null;
        mName = null;
        mSex = null;
        mAge = null;
        mAddress = null;
        mMobile = null;
        mIntroduce = null;
        mBindID = null;
        mUnbindButton = null;
        mBindWiboBtn = null;
        mEditLayout = null;
        mLoadingDialog = null;
        mPersonalButton = null;

        wm = null;
        lp = null;
        mScrollView = null;
        mBlankLayout = null;
        mTitleLinearLayout = null;

        status = 0;
        if (null != mCenterMenuPanel) {
            mCenterMenuPanel.clear();
            mCenterMenuPanel = null;
        }
        if (null != mCenterMenuItem) {
            mCenterMenuItem.clear();
            mCenterMenuItem = null;
        }
        if(null != mProgressDialog) {
        	mProgressDialog.clear();
        }
        mProgressDialog = null;
        
        mLoadingDialog = null;
        mHeads = null;

        // Makes Instance() return null from now on.
        mSelf = null;
    }

    private void initData() {
        // Old dialogs are dismissed before new ones replace them, because the old objects are no
        // longer reachable once the fields are overwritten.
        dissmisDialog();
        mProgressDialog = new ProgressAlertDialog(mParent);
        mProgressDialog.initDialog();
        // Cancelling sets mFlag so handleResult discards the response still in flight; if no
        // profile has been loaded yet, the placeholder replaces the scroll view.
        mProgressDialog.setCancelAction(new ProgressAlertDialog.CancelAction() {
            @Override
            public void cacel() {
                mFlag = true;
                if (!mGetDataSuccess) {
                    showCancelView();
                    mScrollView.setVisibility(View.GONE);
            }
            }
        });

        // Shown while changes go to the server; it cannot be cancelled, so only dissmisDialog or
        // handleResult closes it.
        mLoadingDialog = CommonAlertDialog.getLoadingProgressDialog(mParent);
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.setMessage(mParent.getString(R.string.modify_to_server));
    }

    private void initView() {
        // Looks up the views again on each call and resets the edit and placeholder layouts to
        // GONE; it does not change the scroll view's visibility.
        mScrollView = (ScrollView) mLinearLayout
                .findViewById(R.id.myspace_personal_scroll);
        mBlankLayout = (LinearLayout) mLinearLayout.findViewById(R.id.loading_data_cancel_view_layout);
        mCancelViewText = (TextView) mBlankLayout
                .findViewById(R.id.loading_data_cancel_view2);
        mEditLayout = (LinearLayout) mLinearLayout.findViewById(R.id.person_info_edit_layout);
        this.mEditLayout.setVisibility(View.GONE);
        mBlankLayout.setVisibility(View.GONE);

        mPhotoView = (ImageView) mLinearLayout.findViewById(R.id.photo);
        mNameView = (TextView) mLinearLayout.findViewById(R.id.name);
        mSexView = (TextView) mLinearLayout.findViewById(R.id.sex);
        mAgeView = (TextView) mLinearLayout.findViewById(R.id.age);
        mScoreView = (TextView) mLinearLayout.findViewById(R.id.score);
        mLevelView = (TextView) mLinearLayout.findViewById(R.id.level);
        mPersonalButton = (Button) mLinearLayout
                .findViewById(R.id.personal_edit_button);

        mBindWiboBtn = (Button) mLinearLayout
                .findViewById(R.id.bind_wibo_btn);

        // mIsBindSinawibo is updated by loadingData, which is why handleResult calls loadingData
        // before initView: the button then shows the current binding and its matching listener.
        if (mIsBindSinawibo) {
            mBindWiboBtn.setText(R.string.myspace_per_unbind_wibo);
            mBindWiboBtn.setOnClickListener(unBindSinaWiboListener);
        } else {
            mBindWiboBtn.setText(R.string.myspace_per_bind_wibo);
            mBindWiboBtn.setOnClickListener(bindSinaWiboListener);
        }

        mAddressView = (TextView) mLinearLayout.findViewById(R.id.address);
        mMobileView = (TextView) mLinearLayout
                .findViewById(R.id.personal_mobile);
        mIntroduceView = (TextView) mLinearLayout.findViewById(R.id.introduce);
        mBindView = (TextView) mLinearLayout.findViewById(R.id.bind);
        mBindIDView = (TextView) mLinearLayout.findViewById(R.id.bind_id);

        mModifyPasswordButton = (Button) mLinearLayout
                .findViewById(R.id.personal_modify_password);
        // The modify password button is only shown for Wi-Fi and net proxies
        if (CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_WIFI
                || CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_NET) {
            mModifyPasswordButton.setVisibility(View.VISIBLE);
            mModifyPasswordButton.setFocusable(false);
            mModifyPasswordButton.setOnClickListener(modifyPasswordListener);
        } else {
            mModifyPasswordButton.setVisibility(View.GONE);
        }
    }

    private void initViewView() {
        // mHeadID must already be within 0 to 2 here; loadingData and the edit result supply it.
        mPhotoView.setImageResource(mHeads[mHeadID]);

        // Null fields skip setText and keep the previous text; after loadingData none of them is
        // null.
        if (null != mName) {
            mNameView.setText(mParent.getString(R.string.myspace_per_name) + " "
                    + mName);
        }

        if (null != mSex) {
            mSexView.setText(mParent.getString(R.string.myspace_per_sex) + " "
                    + mSex);
        }

        if (null != mAge)
            mAgeView.setText(mParent.getString(R.string.myspace_per_age) + " "
                    + mAge);

        // No space is added after the score and level labels, because loadingData starts those
        // values with a space.
        if (null != mScore)
            mScoreView.setText(mParent.getString(R.string.myspace_per_score)
                    + mScore);

        if (null != mLevel)
            mLevelView.setText(mParent.getString(R.string.myspace_per_level)
                    + mLevel);

        // The edit screen is launched with request code 0, the value of PKCKUP_REQUEST, so its
        // result is handled in onActivityResult.
        mPersonalButton.setFocusable(false);
        mPersonalButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(mParent, MySpacePersonalEdit.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("headId", String.valueOf(mHeadID));
                mBundle.putString("name", mName);
                mBundle.putString("sex", mSex);
                mBundle.putString("age", mAge);
                mBundle.putString("address", mAddress);
                mBundle.putString("mobile", mMobile);
                mBundle.putString("introduce", mIntroduce);
                mBundle.putString("score", mScore);
                mBundle.putString("level", mLevel);
                mIntent.putExtras(mBundle);
                mParent.startActivityForResult(mIntent, 0);

            }
        });


        if (null != mAddress)
            mAddressView.setText(mParent.getString(R.string.myspace_per_addr)
                    + " " + mAddress);

        if (null != mMobile)
            mMobileView.setText(mParent.getString(R.string.myspace_per_mobile)
                    + " " + mMobile);

        if (null != mIntroduce)
            mIntroduceView.setText(mParent
                    .getString(R.string.myspace_per_intro)
                    + " "
                    + mIntroduce);

        // A bound device ID hides the "bound" text and offers the unbind button; "-1" shows the
        // not-bound text and hides the button.
        mUnbindButton = (Button) mLinearLayout
                .findViewById(R.id.unbind_button);
        mBindIDView.setVisibility(View.GONE);
        try {
            if (null != mBindID && !mBindID.equalsIgnoreCase("-1")) {
                mBindView.setVisibility(View.GONE);
                mBindView.setText(mParent.getString(R.string.myspace_per_bind));
                mUnbindButton.setVisibility(View.VISIBLE);
                mUnbindButton.setOnClickListener(unBindListener);
            } else if (null != mBindID && Integer.parseInt(mBindID) == -1) {
                mBindView.setVisibility(View.VISIBLE);
                mBindView.setText(mParent.getString(R.string.myspace_un_bind));
                mUnbindButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
        
        // Data is on screen, so the placeholder gives way to the scroll view.
        mBlankLayout.setVisibility(View.GONE);
        mScrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Attached only while a device is bound; it asks for confirmation before sending the unbind
     * request.
     */
    View.OnClickListener unBindListener = new View.OnClickListener() {
        public void onClick(View v) {
            showConfirmAlert();
        }
    };
    /**
     * Attached only for Wi-Fi and net proxies; focus is cleared before the password screen starts.
     */
    View.OnClickListener modifyPasswordListener = new View.OnClickListener() {
        public void onClick(View v) {
            v.clearFocus();
            Intent mIntent = new Intent(mParent, WlanModifyPassword.class);
            mParent.startActivity(mIntent);
        }
    };
    
    /**
     * Opens the Weibo binding screen with the extra BIND_SINAWIBO_TAG set to MYSPACE_PERSONAL.
     */
    private View.OnClickListener bindSinaWiboListener = new View.OnClickListener() {
        public void onClick(View v) {
            v.clearFocus();
            Intent mIntent = new Intent(mParent, BindSinaWiboActivity.class);
            mIntent.putExtra("BIND_SINAWIBO_TAG", "MYSPACE_PERSONAL");
            mParent.startActivity(mIntent);
        }
    };
    
    /**
     * Unlike the device unbind dialog, this one can be dismissed with Back. Confirming sends
     * request 100 and shows a new loading dialog that handleResult case 100 closes through
     * dissmisDialog.
     */
    private View.OnClickListener unBindSinaWiboListener = new View.OnClickListener() {
        public void onClick(View v) {
            v.clearFocus();
            LayoutInflater inflater = LayoutInflater.from(mParent);
            View view = inflater.inflate(R.layout.alert_dialog_no_title, null);
            TextView message = (TextView) view.findViewById(R.id.alert_text);
            ImageView icon = (ImageView) view.findViewById(R.id.alert_icon);
            message.setText(mParent.getString(R.string.unbind_sinawibo_confirm));
            icon.setImageResource(R.drawable.cmcc_dialog_question);
            new AlertDialog.Builder(mParent)
                    .setView(view)
                    .setPositiveButton(R.string.button_confirm,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Request 100 unbinds the Sina Weibo account
                                    CM_Utility
                                            .Get(
                                                    100,
                                                    null,
                                                    CM_ActivityList.MYSPACE_PERSONAL);
                                    mLoadingDialog = CommonAlertDialog.getLoadingProgressDialog(mParent);
                                    mLoadingDialog.setCancelable(false);
                                    mLoadingDialog.setMessage(mParent
                                            .getString(R.string.modify_to_server));
                                    mLoadingDialog.show();
                                }
                            }).setNegativeButton(R.string.button_cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
        }
    };

    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the menu key's down action opens the menu; its up action and all other menu-key
        // actions are swallowed.
        if (KeyEvent.KEYCODE_MENU == event.getKeyCode()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                setCenterMenuPanel();
                // A panel that already has a parent is attached, so adding it again is skipped.
                if (mCenterMenuPanel.getParent() == null) {
                    mCenterMenuPanel.setParentKeyDown(true);
                    wm.addView(mCenterMenuPanel, lp);
                }
            }
        } else {
            // Other keys go to the scroll view only while it is visible; when the placeholder
            // shows they are dropped.
            if (mScrollView.getVisibility() == View.VISIBLE) {
                mScrollView.dispatchKeyEvent(event);
            }
        }
        // Every event is reported as handled, so none reaches the default handling.
        return true;
    }

    private void loadingData() {
        // Reads the stored response of request 8 parsed as an XML document.
        XML.Doc doc = CM_Utility.getSaxData(8, "null");

        Hashtable<String, String> paramtersHashtable = parseViewParamsFormXml(doc);

        // Defaults to the last picture, index 2, when the server sends no HeadID.
        mHeadID = mHeads.length - 1;
        String headId = paramtersHashtable.get("HeadID");
        if (null != headId && headId.length() > 0) {
            // A HeadID found in this list keeps its value and any other becomes "2". For example
            // "1" gives mHeadID 1, while "5" falls back to 2.
            String headerIDs = "0,1,2";
            if (headerIDs.indexOf(headId) == -1) {
                headId = "2";
            }
            mHeadID = Integer.parseInt(headId);
        }

        // Each field starts as "" so initViewView never sees null, and a missing parameter shows
        // as an empty value.
        mName = "";
        if (null != paramtersHashtable.get("NickName")) {
            mName += paramtersHashtable.get("NickName");
        }

        mSex = "";
        if (null != paramtersHashtable.get("Sex")) {
            String str = paramtersHashtable.get("Sex");
            mSex = getSexStr(str);
        }

        mAge = "";
        if (null != paramtersHashtable.get("Age")) {
            mAge += paramtersHashtable.get("Age");
        }

        // Level and score start with a space that separates them from their labels in
        // initViewView; for example level "3" gives " 3".
        mLevel = " ";
        if (null != paramtersHashtable.get("level")) {
            mLevel += paramtersHashtable.get("level");
        }

        mScore = " ";
        if (null != paramtersHashtable.get("score")) {
            mScore += paramtersHashtable.get("score");
        }

        // "1" stores true and any other value stores false; if the parameter is missing the saved
        // preference is kept, and mIsBindSinawibo is read back from it either way.
        mBindSinawibo = "";
        if (null != paramtersHashtable.get("bindSinawibo")) {
            mBindSinawibo += paramtersHashtable.get("bindSinawibo");
            if (mBindSinawibo.equals("1")) {
                ReaderPreferences.setIsBindSinawibo(true);
            } else {
                ReaderPreferences.setIsBindSinawibo(false);
            }
            ReaderPreferences.save();
        }
        mIsBindSinawibo = ReaderPreferences.getIsBindSinawibo();

        mMobile = "";
        if (null != paramtersHashtable.get("Mobile")) {
            mMobile += paramtersHashtable.get("Mobile");
        }

        // Province and city are joined with a space; with only a city the result has a leading
        // space, such as " city".
        mAddress = "";
        String province = paramtersHashtable.get("Province");
        String city = paramtersHashtable.get("City");
        if (null != province) {
            mAddress += province;
        }
        if (null != city) {
            mAddress += " " + city;
        }

        mIntroduce = "";
        if (null != paramtersHashtable.get("Description")) {
            mIntroduce += paramtersHashtable
                    .get("Description");
        }

        // Stays "" when DeviceID is absent; initViewView uses it to choose between the bound and
        // not-bound controls.
        mBindID = "";
        if (null != paramtersHashtable.get("DeviceID")) {
            mBindID += paramtersHashtable.get("DeviceID");
        }
    }

    /**
     * Any exception, including a null document or a Parameter without a name or value child,
     * leaves a partly filled or empty table and marks the load as failed.
     */
    private Hashtable<String, String> parseViewParamsFormXml(XML.Doc doc) {
        Hashtable<String, String> paramtersHashtable = null;
        try {
            paramtersHashtable = new Hashtable<String, String>();

            String parameterXPath = "Response.GetUserInfoRsp.UserInfo.ParameterList.Parameter";
            // Each Parameter element holds one name and value pair; only the first name and first
            // value child of each are read.
            ArrayList<XML.Doc.Element> parameterList = doc.get(parameterXPath);
            if (parameterList != null && parameterList.size() > 0) {
                for (int i = 0; i < parameterList.size(); i++) {
                    XML.Doc.Element paramE = parameterList.get(i);
                    if (null != paramE) {
                        XML.Doc.Element nameE = paramE.get("name").get(0);
                        XML.Doc.Element valude = paramE.get("value").get(0);
                        String name = nameE.getValue();
                        String value = valude.getValue();
                        // Pairs with a null name or value are skipped, and a repeated name
                        // overwrites the earlier value.
                        if (null != name && null != value)
                            paramtersHashtable.put(name, value);
                    }
                }
            }
            // Success is recorded even when the list is empty, because only an exception marks
            // failure.
            mGetDataSuccess = true;
        } catch (Exception e) {
            // Failure shows a toast, and onResume or the disconnect callback will send the request
            // again.
            mGetDataSuccess = false;
            e.printStackTrace();
            Toast.makeText(mParent, mParent.getString(R.string.client_tip_message_3), Toast.LENGTH_LONG).show();
        }
        return paramtersHashtable;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the edit screen with request code 0 is handled; other
        // results leave the state unchanged.
        if (requestCode == PKCKUP_REQUEST && resultCode == Activity.RESULT_OK) {
            String dataString = data.getStringExtra("flag");
            String spacePersonalEditChanged = data.getStringExtra("SpacePersonalEditChanged");
            // Boolean.parseBoolean gives false for a missing extra or anything other than "true"
            // ignoring case, so a missing "flag" stops the forced reload on the next resume.
            flag = Boolean.parseBoolean(dataString);
            mSpacePersonalEditChanged = Boolean.parseBoolean(spacePersonalEditChanged);
            // The new picture index is stored for onResume to show before the reload.
            if (null != data.getStringExtra("headid") && !data.getStringExtra("headid").equals("")) {
                mHeadID = Integer.parseInt(data.getStringExtra("headid"));
            }
        }
    }

    /**
     * Must match the request code passed to startActivityForResult by the edit button.
     */
    private static int PKCKUP_REQUEST = 0;

    private void setCenterMenuPanel() {
        // Builds the panel, its menu items and its window layout parameters only once per panel;
        // onResume, onPause and the refresh action set the panel to null so it is rebuilt.
        if (mCenterMenuPanel == null) {
            mCenterMenuItem = new CenterMenuItem();
            mCenterMenuItem.initMenuItem(10);
            mCenterMenuPanel = new CenterMenuPanel(mParent, mCenterMenuItem.getCenterMenuImageIds(),
                                                                mCenterMenuItem.getCenterMenuNameIds(),
                                                                mCenterMenuItem.getMenuTag());
            mCenterMenuPanel.setVisibility(View.VISIBLE);
            wm = mParent.getWindowManager();
            mCenterMenuPanel.setWM(wm);
            // Width comes from the panel's adapter, height wraps the content, and the panel is
            // drawn translucent and centred by the gravity set next.
            lp = new WindowManager.LayoutParams(
                                                mCenterMenuPanel.getCenterMenuAdapterWidth(mParent),
                                                WindowManager.LayoutParams.WRAP_CONTENT,
                                                0,
                                                0,
                                                1000,
                                                WindowManager.LayoutParams.FLAG_DITHER | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                                                PixelFormat.TRANSPARENT);
            lp.gravity = Gravity.CENTER;
            mCenterMenuPanel.setOnMenuItemListener(mPopupMenuClickListener);
        }
    }

    protected View.OnClickListener mPopupMenuClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The clicked item's tag is parsed as an integer; tags without a case here do nothing
            // and leave the menu open.
            switch (Integer.parseInt(v.getTag().toString())) {
                case 0: // refresh
                    // When offline the menu is hidden, loading dialogs close and a toast explains;
                    // otherwise the panel is dropped and the whole view is set up again before an
                    // uncached request is sent.
                    if (!isNetworkAvailable(mParent)) {
                        mCenterMenuPanel.hidePopMenu();
                        dissmisDialog();
                        Toast.makeText(
                                mParent,
                                mParent
                                        .getString(R.string.client_tip_message_6),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        mCenterMenuPanel.hidePopMenu();
                        if (mCenterMenuPanel != null) {
                            mCenterMenuPanel = null;
                        }
                        initData();
                        initView();
                        sendRequest();
                    }
                    break;
                case 3: // feedback
                    mCenterMenuPanel.hidePopMenu();
                    Intent intent = new Intent(mParent, CommentIssue.class);
                    mParent.startActivity(intent);
                    break;
                case 4: // settings
                    mCenterMenuPanel.hidePopMenu();
                    Intent it = new Intent(mParent, SettingCustomer.class);
                    mParent.startActivity(it);
                    break;
                case 5: // help
                    mCenterMenuPanel.hidePopMenu();
                    Intent itmenu = new Intent(mParent, HelpMainPage.class);
                    mParent.startActivity(itmenu);
                    break;
                case 6: // exit
                    mCenterMenuPanel.hidePopMenu();
                    // Exit goes through the main screen's quit alert; if that screen does not
                    // exist, only a log line is written.
                    if (NewMainScreen.Instance_2() != null) {
                        NewMainScreen.Instance_2().showQuitAlert();
                    } else {
                        NLog.e("MySpacePersonal", "case CenterMenuItem.MENU_EXIT: NewMainScreen.Instance() is null");
                    }
                    break;
            }
        }
    };
    
    private LinearLayout mTitleLinearLayout;
    

    /**
     * Marks that the next result should be discarded. Set by cancelling the progress dialog, by
     * sending in airplane mode and by every error branch of handleResult; cleared by sendRequest
     * and by a discarded result.
     */
    private boolean mFlag;
    /**
     * Synchronized so two results are not handled at once. Checks run in order: a discard flag,
     * type 0, disconnect codes, code 3114, codes without response text, a null code, and then
     * per-type handling. Always returns true.
     */
    public synchronized boolean handleResult(int type) {

        // The discarded result only clears the flag, so the result after it is handled normally.
        if (mFlag) {

            mFlag = false;

        } else if (type != 0) {
            // A code reaches the switch only when it is non-null, is not -1, 7071 or 3114, and
            // CM_Utility.getResponseInfo returns text for it.
            String responseCode = CM_Utility.getResponseCode(type);
            if (responseCode != null
                    && (responseCode
                            .equalsIgnoreCase("-1") || responseCode
                            .equalsIgnoreCase("7071"))) {
                if (mChangedFlag)
                    mChangedFlag = false;

                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }

                mFlag = true;
                // Only one disconnect dialog is shown at a time; mFlag was set just before, so a
                // result arriving meanwhile is discarded.
                if (!ErrorDialog.isDisconnectDialogShowing()) {
                    new ErrorDialog(getContext()).showDisconnectDialog(true,
                            responseCode, new ErrorDialogCallback() {
                                // If the user asks to retry and no profile is loaded yet, the
                                // request is sent again; otherwise the discard flag is cleared and
                                // the current data stays on screen.
                                public void resendRequest(boolean needQuestRequest) {
                                    if (needQuestRequest) {
                                        if (!mGetDataSuccess) {
                                            sendRequest();
                                        } else {
                                            mFlag = false;
                                        }
                                        if (CM_Utility.getProxyType() != CM_ConstDef.CM_ProxyType.PROXY_WIFI
                                                && CM_Utility.getProxyType() != CM_ConstDef.CM_ProxyType.PROXY_NET) {
                                            mModifyPasswordButton.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            });
                }
            } else if (responseCode != null && !responseCode.equals("0")
                    && responseCode.equals("3114")
                    && CM_Utility.getResponseInfo(responseCode) != null) {
                // Code 3114 with response text shows that text in a toast and switches to the
                // placeholder.
                if (mChangedFlag)
                    mChangedFlag = false;

                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }

                mFlag = true;
                Toast.makeText(mParent, CM_Utility.getResponseInfo(responseCode), Toast.LENGTH_SHORT).show();
                showCancelView();
                mScrollView.setVisibility(View.GONE);
            } else if (responseCode != null && (responseCode.equals("3114")
                    || CM_Utility.getResponseInfo(responseCode) == null)) {
                // Reached for 3114 without text or any code without text; this switches to the
                // placeholder silently.
                if (mChangedFlag)
                    mChangedFlag = false;

                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }

                mFlag = true;
                showCancelView();
                mScrollView.setVisibility(View.GONE);
            } else if (responseCode == null) {
                // No response code at all: shows the service-wait toast and the placeholder.
                if (mChangedFlag)
                    mChangedFlag = false;

                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }

                mFlag = true;
                Toast.makeText(mParent, R.string.bookstore_service_wait, Toast.LENGTH_SHORT).show();
                showCancelView();
                mScrollView.setVisibility(View.GONE);
            } else {

                // Types other than 8 and 100 fall through here without any action.
                switch (type) {

                    case 8: // user info
                        if (null != responseCode
                                && responseCode.equals("0")) {
                            // loadingData must come before initView so the Weibo button matches
                            // the new binding, and initView must come before initViewView so the
                            // fields are filled into the views just looked up.
                            loadingData();
                            this.initView();
                            this.initViewView();
                            if (mScrollView != null) {
                                mScrollView.scrollTo(0, 0);
                            }
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            if (mLoadingDialog.isShowing()) {
                                mLoadingDialog.dismiss();
                            }
                        } else {
                            dissmisDialog();
                            Toast.makeText(mParent, CM_Utility.getResponseInfo(responseCode), Toast.LENGTH_SHORT).show();
                            showCancelView();
                            mScrollView.setVisibility(View.GONE);
                        }
                        break;
                    case 100: // Sina Weibo unbind
                        dissmisDialog();
                        if (null != responseCode) {
                            if (responseCode
                                    .equalsIgnoreCase("0")) {
                                // After a successful Weibo unbind the profile is requested again
                                // without the page cache and without the progress dialog, so the
                                // binding button updates when that result arrives.
                                CM_Utility.Get(8, null,
                                        CM_ActivityList.MYSPACE_PERSONAL, false);
                                Toast.makeText(mParent, R.string.unbind_sinawibo_success, Toast.LENGTH_SHORT).show();
                            } else if (responseCode
                                    .equalsIgnoreCase("9007")) {
                                Toast.makeText(
                                        mParent,
                                        CM_Utility
                                                .getResponseInfo("9007"),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mParent, CM_Utility.getResponseInfo(responseCode), Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                }
            }
        }

        return true;
    }
    
    private void showCancelView() {
        // Shows the placeholder but does not hide the scroll view; each caller hides it right
        // after.
        mBlankLayout.setVisibility(View.VISIBLE);
        // The cancel hint text is shown only for proxies other than Wi-Fi and net.
        if (CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_WIFI
                || CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_NET) {
            mCancelViewText.setVisibility(View.GONE);
        } else {
            mCancelViewText.setVisibility(View.VISIBLE);
        }
    }

}
