/*
 * Shares either a text message with a link or a saved PNG image through the system share chooser,
 * then closes. onCreate picks the route. Image data goes straight to launchShareIntent. For text,
 * a link passed in the intent goes to shareByType; without one, the screen shows a loading dialog
 * and sends a ShareLinkRequest whose reply goes to responseCallback. shareByType builds the
 * message from the share object code, book name and content, then hands it to launchShareIntent. A
 * static instance field keeps one screen alive at a time, and shareObj and shareType are static,
 * so every instance shares them until an onDestroy clears them.
 */
package com.obletec.bplusc.reader.ui.share;

import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.text.StringUtils2;

import com.obletec.utils.sms.NetworkManager;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.obletec.bplusc.presenter.model.share.GetShareLinkResponse;
import com.obletec.bplusc.presenter.share.ShareLinkRequest;
import com.obletec.bplusc.reader.book.picshare.PicShareData;
import com.obletec.bplusc.share.ShareBookInfo;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.utils.IntentExtraKeys;
import com.obletec.utils.storage.StorageManager;
import com.obletec.utils.ToastUtils;
import com.obletec.web.R;

import java.io.File;

/**
 * 分享到飞信：获取分享链接后调起系统分享
 *
 */
public class ShareToFXActivity extends CMActivity {
    private static final String TAG = ShareToFXActivity.class.getSimpleName();
    /**
     * Package-visible and not static; shareByType reads it, so it must hold a non-empty link
     * before that call or the share ends with a failure toast.
     */
    String shareUrl = null;
    /**
     * The live share screen. onCreate finishes any other one before taking its place, and toasts
     * and finish calls go through it. onDestroy clears it only if it still points at the activity
     * being destroyed.
     */
    static ShareToFXActivity instance;
    private String bookName;
    private String contentId;
    private String shareText;
    private String content;
    /**
     * Static: every instance reads and writes the same value, and any instance's onDestroy sets it
     * to null.
     */
    private static String shareObj;
    private String chapterId;
    /**
     * Static like shareObj; the value "5" selects the listen-book wording in shareByType.
     */
    private static String shareType;
    /**
     * Read from the intent and forwarded unchanged into the link request bundle; any extra that is
     * absent goes in as null.
     */
    private String rtId, ppId, standardId, status, code;

    private ShareBookInfo shareInfo;
    /**
     * Read only when no ShareBookInfo extra is present; its isImageShare flag decides between the
     * image route and the text route.
     */
    private PicShareData picShareInfo;

    /**
     * Built only when a link has to be fetched; dismissProgressDialog and the cancel listener both
     * set it to null, so the next fetch builds a fresh dialog.
     */
    LoadingDialog progressDialog;

    /**
     * Hides the dialog only if it is showing, but always drops the reference; does nothing when no
     * dialog exists. Static, so callers pass the activity in.
     */
    static void dismissProgressDialog(ShareToFXActivity activity) {
        if (activity.progressDialog != null) {
            if (activity.progressDialog.isDialogShowing()) {
                activity.progressDialog.dismissDialog();
            }
            activity.progressDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Only one share screen lives at a time: an older, different instance is finished before
        // this one is registered.
        if (instance != null && instance != this) {
            instance.finish();
            instance = null;
        }
        instance = this;

        // Without a network the screen toasts and closes before reading any extras, so neither
        // share route runs.
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            if (null != instance) {
                ToastUtils.showToast(instance, instance.getResources().getString(
                        R.string.login_network_error_hint));
                instance.finish();
            }
        } else {

            Intent intent = getIntent();

            shareInfo = (ShareBookInfo) intent
                    .getSerializableExtra(ShareBookInfo.class.getName());

            if (shareInfo == null) {
                picShareInfo = (PicShareData) intent
                        .getSerializableExtra(PicShareData.class.getName());
            }

            // The image path is the images directory plus imageName plus ".PNG"; for imageName
            // "p1" the path ends in "p1.PNG".
            if (picShareInfo != null && picShareInfo.isImageShare) {
                String imagePath = StorageManager.getImagesDir()
                        + picShareInfo.imageName + ".PNG";
                if (StringUtils2.isEmpty(imagePath)) {
                    if (null != instance) {
                        ToastUtils.showToast(instance, instance.getResources().getString(
                                R.string.wx_share_fail));
                        instance.finish();
                    }
                } else {
                    launchShareIntent(imagePath, true);
                }
            } else {
                // Text route: these extras feed both the link request and the message built in
                // shareByType.
                bookName = (String) intent
                        .getStringExtra(IntentExtraKeys.BOOK_NAME);
                contentId = (String) intent
                        .getStringExtra("contentID");
                content = intent.getStringExtra(IntentExtraKeys.SHARE_CONTENT);
                shareObj = intent.getStringExtra(IntentExtraKeys.SHARE_OBJ);
                chapterId = intent.getStringExtra("chapterID");
                rtId = intent.getStringExtra(IntentExtraKeys.RT_ID);
                ppId = intent.getStringExtra(IntentExtraKeys.PP_ID);
                standardId = intent.getStringExtra(IntentExtraKeys.STD_ID);
                shareType = intent.getStringExtra(IntentExtraKeys.SHARE_TYPE);
                status = intent.getStringExtra(IntentExtraKeys.STATUS);
                code = intent.getStringExtra(IntentExtraKeys.CODE);

                shareUrl = intent.getStringExtra(IntentExtraKeys.SHARE_URL);
                new StringBuilder().append("mShareObj = ").append(shareObj)
                        .append("\nmBookName = ").append(bookName)
                        .append("\nmContent = ").append(content)
                        .append("\nmContentId = ").append(contentId)
                        .append("\nmType = ").append(shareType)
                        .append("\nmshareURl = ").append(shareUrl).toString();
                if (shareUrl != null && !"".equals(shareUrl)) {
                    // 已有分享链接，直接分享
                    shareByType();
                } else {
                    if (!NetworkManager.getInstance()
                            .isNetworkAvailable()) {
                        if (null != instance) {
                            ToastUtils.showToast(instance, instance
                                    .getResources().getString(
                                            R.string.login_network_error_hint));
                            instance.finish();
                        }
                    } else {
                        // The dialog is created once per fetch and shown only if it is not already
                        // visible.
                        if (progressDialog == null) {
                            progressDialog = new LoadingDialog(instance, false);
                            progressDialog.setDialogCancelable(false);
                            progressDialog
                                    .setOnCancelListener(new OnCancelListener() {

                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            progressDialog = null;
                                        }

                                    });
                        }

                        if (!progressDialog
                                .isDialogShowing()) {
                            progressDialog.showDialog();
                        }

                        // responseCallback is set by its field initializer during construction, so
                        // it already exists here even though it is declared below. The reply is
                        // handled by ShareLinkCallback2, which holds this activity. actionType "2"
                        // and shareType "7" are fixed; every other value comes from the intent.
                        ShareLinkRequest request = new ShareLinkRequest(responseCallback, GetShareLinkResponse.class);
                        Bundle para = new Bundle();
                        para.putString("actionType", "2");
                        para.putString("shareObj", shareObj);
                        para.putString("bid", contentId);
                        para.putString("cid", chapterId);
                        para.putString("rtid", rtId);
                        para.putString("ppid", ppId);
                        para.putString("std", standardId);
                        para.putString("type", shareType);
                        para.putString("status", status);
                        para.putString("code", code);
                        para.putString("shareType", "7");
                        request.sendRequest(para);
                    }
                }

            }
        }

    }

    /**
     * 获取分享链接的回调
     */
    private RequestCallback responseCallback = new ShareLinkCallback2(this);

    /**
     * Builds shareText as a message followed by shareUrl. The message is the passed content or,
     * when that is empty, a default chosen by shareObj: "5" uses the fetion hint, "1" a book
     * wording, and "6" or "14" the book list wording. Example: shareObj "1", empty content,
     * bookName "B" and shareType "5" give share_listen_book_to_fetion formatted with "B", then the
     * link.
     */
    final void shareByType() {
        if (StringUtils2.isEmpty(shareUrl)) {
            if (null != instance) {
                ToastUtils.showToast(instance, instance
                        .getResources().getString(R.string.wx_share_fail));
                instance.finish();
            }
        } else {
            if ("5".equals(shareObj)) {
                int stringId = R.string.share_fetion_hint;
                if (StringUtils2.isEmpty(content)) {
                    content = getResources().getString(stringId);
                }
                shareText = content + shareUrl;

            } else if ("1".equals(shareObj)) {
                int stringId = R.string.share_service_hint;
                if (StringUtils2.isEmpty(content)) {
                    // Without a book name there is nothing to format, so the plain service hint is
                    // used.
                    if (bookName == null || "".equals(bookName)) {
                        stringId = R.string.share_service_hint;
                        content = getResources().getString(
                                stringId);
                    } else {
                        int formatStringId;
                        if ("5".equals(shareType)) {
                            formatStringId = R.string.share_listen_book_to_fetion;
                        } else {
                            formatStringId = R.string.share_book_to_fetion;
                        }
                        content = String.format(getResources()
                                .getString(formatStringId), bookName);
                    }
                }
                shareText = content + shareUrl;

            } else if ("6".equals(shareObj)
                    || "14".equals(shareObj)) {
                int stringId = R.string.share_book_list_to_fetion;
                if (StringUtils2.isEmpty(content)) {
                    content = String.format(getResources()
                            .getString(stringId), bookName);
                }
                shareText = content + shareUrl;
            }
            // The message always goes out as plain text, never as an image.
            launchShareIntent(shareText, false);

        }
    }

    /**
     * shareInfo is the share text when isPicShare is false and an image file path when it is true.
     * The screen finishes right after the chooser starts. If the launch throws, the Error or
     * Exception is logged, a failure toast is shown and the screen closes.
     */
    private void launchShareIntent(String shareInfo, boolean isPicShare) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);

            if (!isPicShare) {
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, shareInfo);
            } else {
                intent.setType("image/*");
                // The image is passed as a file Uri built from the path.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(shareInfo)));
            }

            startActivity(Intent.createChooser(intent,
                    getResources().getString(R.string.share_to)));

            // Closing right after startActivity leaves only the chooser on screen; the share
            // itself continues in the chosen app.
            if (null != instance) {
                instance.finish();
            }
        } catch (Error e) {
            e.printStackTrace();
            ToastUtils.showToast(this, getResources().getString(R.string.wx_share_fail));
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(this, getResources().getString(R.string.wx_share_fail));
            finish();
        }

    }

    @Override
    public void onDestroy() {
        // Clears the share fields, including the static shareObj and shareType that other
        // instances also see. instance is released only when it still refers to this activity, so
        // a newer screen stays registered.
        super.onDestroy();

        bookName = null;
        content = null;
        contentId = null;
        shareObj = null;
        chapterId = null;
        rtId = null;
        ppId = null;
        standardId = null;
        shareType = null;
        shareUrl = null;
        picShareInfo = null;


        if (instance == this) {
            instance = null;
        }
        responseCallback = null;
    }
}
