/*
 * Settles a listening download quality before running a ReadyCallback. If a rate was chosen
 * earlier, runWhenReady calls the callback at once. Otherwise it passes a LoginStateListener to
 * loginWithCallback, and that listener's refresh opens the single-chapter or general rate sheet.
 * Each option row sends its value through sendQualityRequest, shows a timeout dialog and closes
 * the sheet. QualityRequestCallback then saves the quality and calls the ReadyCallback on success.
 * The fields are package-visible because those listener classes read and write them.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obletec.bplusc.bookshelf.LocalLoginUtil;
import com.obletec.bplusc.presenter.social.ModifyUserInfo;
import com.obletec.uilib.dialog.ShakeDialog;
import com.obletec.uilib.dialog.TimeoutDialogManager;
import com.obletec.utils.net.Refreshable;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.preferences.AppPreferences;
import com.renvilia.reader.ui.R;

/** Helps on quality dialog. */
public final class QualityDialogHelper {
    /** Method on ready callback. */
    public interface ReadyCallback {
        /** run when ready. */
        public void onReady();
    }

    /** timeout dialog manager. */
    TimeoutDialogManager dialog;

    /** context. */
    Context context;

    /** ready callback. */
    ReadyCallback callback;

    /** quality index . */
    int quality;

    /** quality dialog. */
    ShakeDialog qualityDialog;

    /** modify user info request. */
    private ModifyUserInfo rateRequest;

    /** Dialog call back. */
    private RequestCallback requestCallback;

    /** single quality choice. */
    boolean singleQuality = false;

    /** login callback. */
    private Refreshable loginCallback = new LoginStateListener(this);

    /** shows the rate dialog for a single chapter download. */
    void showSingleRateDialog() {
        // Builds the single-chapter quality sheet: three option rows, each wired to a
        // QualityOptionClickListener variant that sends 32, 64 or 128.
        View view = LayoutInflater.from(context).inflate(R.layout.listen_book_download_single_quility_dialog, null);

        final RelativeLayout linearLayoutStandard = (RelativeLayout) view.findViewById(R.id.rate_normal_layout);
        final RelativeLayout linearLayoutClear = (RelativeLayout) view.findViewById(R.id.rate_clear_layout);
        final RelativeLayout linearLayoutHighclear = (RelativeLayout) view.findViewById(R.id.rate_high_layout);

        final ImageView standardImage = (ImageView) view.findViewById(R.id.rate_normal_check_box);
        final ImageView highclearCheckImage = (ImageView) view.findViewById(R.id.rate_clear_check_box);
        final ImageView clearCheckImage = (ImageView) view.findViewById(R.id.rate_high_check_box);

        // Each call replaces qualityDialog with a new ShakeDialog. Option listeners close
        // whichever dialog the field holds when they are clicked.
        qualityDialog = new ShakeDialog(context);
        Window window = qualityDialog.getWindow();
        // The sheet sits at the bottom of the window, uses the shared animation style, and closes
        // on a touch outside it.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(com.obletec.web.R.style.mystyle);
        qualityDialog.addContent(view);
        qualityDialog.resetContentMargins();
        qualityDialog.setCanceledOnTouchOutside(true);
        qualityDialog.show();
        // Listeners are attached after show; each keeps a reference to its own check image so it
        // can mark it.
        linearLayoutStandard.setOnClickListener(new QualityOptionClickListener(QualityDialogHelper.this, standardImage));
        linearLayoutClear.setOnClickListener(new QualityOptionClickListener2(QualityDialogHelper.this, highclearCheckImage));
        linearLayoutHighclear.setOnClickListener(new QualityOptionClickListener3(QualityDialogHelper.this, clearCheckImage));
    }

    /** shows the download rate dialog. */
    void showRateDialog() {
        // Built like the single-chapter sheet, but with the general layout, no content margin
        // reset, and QualityCheckClickListener variants on the rows.
        View view = LayoutInflater.from(context).inflate(R.layout.listen_book_download_quility_dialog, null);

        final RelativeLayout rateStandardLinearLayout = (RelativeLayout) view.findViewById(R.id.delete_layout);
        final RelativeLayout rateClearLinearLayout = (RelativeLayout) view.findViewById(R.id.folder_layout);
        final RelativeLayout rateHighClearLinearLayout = (RelativeLayout) view.findViewById(R.id.share_layout);

        final ImageView checkStandardImage = (ImageView) view.findViewById(R.id.standard_image);
        final ImageView clearCheckImage = (ImageView) view.findViewById(R.id.clear_image);
        final ImageView highclearCheckImage = (ImageView) view.findViewById(R.id.high_clear_image);

        qualityDialog = new ShakeDialog(context);
        Window window = qualityDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(com.obletec.web.R.style.mystyle);
        qualityDialog.addContent(view);
        qualityDialog.setCanceledOnTouchOutside(true);
        qualityDialog.show();

        rateStandardLinearLayout.setOnClickListener(new QualityCheckClickListener(QualityDialogHelper.this, checkStandardImage));
        rateClearLinearLayout.setOnClickListener(new QualityCheckClickListener2(QualityDialogHelper.this, clearCheckImage));
        rateHighClearLinearLayout.setOnClickListener(new QualityCheckClickListener3(QualityDialogHelper.this, highclearCheckImage));
    }

    /** calls on ready. */
    public final void runWhenReady(ReadyCallback readyCallback) {
        // The callback is stored even when login is needed, so QualityRequestCallback can call it
        // after the server accepts a rate.
        callback = readyCallback;
        if (AppPreferences.isListeningChooseDownloadRate()) {
            // Once a rate has been chosen, onReady runs at once with no dialog; a null callback
            // means nothing runs.
            if (callback != null) {
                AppPreferences.getListenDownloadQuality();
                readyCallback.onReady();
            }
        } else {
            // No rate chosen yet: login goes first, and LoginStateListener then opens the sheet
            // that matches singleQuality.
            LocalLoginUtil.getInstanceCompat().loginWithCallback(loginCallback);
        }
    }

    /** sets single quality. */
    public final void setSingleQuality() {
        // Must be called before runWhenReady's login path reaches LoginStateListener, which reads
        // this flag to pick the sheet.
        singleQuality = true;
    }

    /** send quality request. */
    void sendQualityRequest(int qualityIndex) {
        // quality is stored before sending, so both QualityRequestCallback and RetryListener work
        // with this value.
        quality = qualityIndex;
        // The request carries one name/value pair. For qualityIndex 64 the bundle holds
        // totalRecordCount 1, names ["downloadCodeRate"] and values ["64"].
        String[] oArray = new String[1];
        String[] vArray = new String[1];
        oArray[0] = "downloadCodeRate";
        vArray[0] = String.valueOf(qualityIndex);
        Bundle bundle = new Bundle();
        bundle.putInt("totalRecordCount", 1);
        bundle.putStringArray("names", oArray);
        bundle.putStringArray("values", vArray);
        rateRequest.sendRequest(bundle);
    }

    /**
     * show quality dialog.
     */
    final void showQualityDialog() {
        // Any showing timeout dialog is dismissed first, so this helper tracks only one at a time.
        dismissDialog();

        dialog = new TimeoutDialogManager(context, false);
        // DialogDismissCallback clears the dialog field when the dialog reports onShow.
        dialog.setCallback(new DialogDismissCallback(this));
        dialog.show();
    }

    /**
     * dismiss dialog.
     */
    final void dismissDialog() {
        // Only a showing dialog is dismissed and cleared; a dialog that is not showing stays
        // referenced.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public QualityDialogHelper(Context mContext) {
        context = mContext;
        // The request callback gets this helper so that server results can update quality and
        // reach the ReadyCallback. rateRequest must exist before any sendQualityRequest call.
        requestCallback = new QualityRequestCallback(QualityDialogHelper.this);
        rateRequest = new ModifyUserInfo(requestCallback, null);
    }
}
