/*
 * Handles the update-check response for an UpgradeChecker and reaches its loading dialog, activity
 * and request through the shared checker reference. onSuccess branches on the response code
 * string. Codes -1 and 7071 go to the error-dialog flow with a retry hook. Codes -2 and 7016 show
 * a toast looked up by code. Code 0 parses the client info and may start the upgrade screen. Every
 * path through onSuccess dismisses the loading dialog if it is still showing.
 */
package com.obletec.bplusc.upgrade;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.presenter.login.model.ClientInfo;
import com.obletec.bplusc.presenter.model.CheckUpdateRsp;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.net.RequestCallback;

final class UpgradeResponseCallback extends RequestCallback {
    final UpgradeChecker checker;

    UpgradeResponseCallback(final UpgradeChecker checker) {
        super();
        this.checker = checker;
    }

    @Override
    public final void onSuccess(int status, String responseCode, Object responseObject, Bundle extras) {
        // A null or empty code only closes the loading dialog.
        if (!TextUtils.isEmpty(responseCode)) {
            if (responseCode.equalsIgnoreCase("-1") || responseCode.equalsIgnoreCase("7071")) {
                if (this.checker.loadingDialog != null && this.checker.loadingDialog.isShowing()) {
                    this.checker.loadingDialog.dismiss();
                }
                // A new error dialog is built only when ErrorDialogManager.dismissDialogs returns
                // false for this activity; the RetryCallback lets that dialog resend the same
                // request.
                if (!ErrorDialogManager.dismissDialogs(this.checker.activity)) {
                    new ErrorDialogManager(this.checker.activity).handleErrorStatus(responseCode, new RetryCallback(this));
                }
            } else if (!responseCode.equals("-2") && !responseCode.equals("7016")) {
                if (responseCode.equalsIgnoreCase("0")) {
                    String updateURL = null;
                    if (responseObject != null) {
                        CheckUpdateRsp updateRsp = (CheckUpdateRsp) responseObject;
                        if (updateRsp != null && updateRsp.getClientInfo() != null) {
                            // The client info is parsed before the URL is checked, so this runs
                            // even when no URL comes back.
                            ClientInfo.parseData(updateRsp.getClientInfo());
                            updateURL = updateRsp.getClientInfo().updateURL;
                            // With no update URL nothing is started; only the loading dialog is
                            // closed.
                            if (updateURL == null) {
                                if (this.checker.loadingDialog != null && this.checker.loadingDialog.isShowing()) {
                                    this.checker.loadingDialog.dismiss();
                                }
                            } else {
                                if (this.checker.loadingDialog != null && this.checker.loadingDialog.isShowing()) {
                                    this.checker.loadingDialog.dismiss();
                                }
                                // A true mustUpdate starts UpgradeDialog with type 1, otherwise
                                // with type 3; both pass the update URL as "update_url".
                                if (Boolean.valueOf(updateRsp.getClientInfo().mustUpdate).booleanValue()) {
                                    // Nothing is started while the static
                                    // CMActivity.isUpgradeDialogShown flag is set.
                                    if (!CMActivity.isUpgradeDialogShown) {
                                        Intent intent = new Intent(this.checker.activity, UpgradeDialog.class);
                                        intent.putExtra(UpgradeDialog.EXTRA_UPGRADE_TYPE, 1);
                                        intent.putExtra("update_url", updateURL);
                                        this.checker.activity.startActivity(intent);
                                    }
                                } else if (!CMActivity.isUpgradeDialogShown) {
                                    Intent intent = new Intent(this.checker.activity, UpgradeDialog.class);
                                    intent.putExtra(UpgradeDialog.EXTRA_UPGRADE_TYPE, 3);
                                    intent.putExtra("update_url", updateURL);
                                    this.checker.activity.startActivity(intent);
                                }
                            }
                        } else if (this.checker.loadingDialog != null && this.checker.loadingDialog.isShowing()) {
                            this.checker.loadingDialog.dismiss();
                        }
                    } else if (this.checker.loadingDialog != null && this.checker.loadingDialog.isShowing()) {
                        this.checker.loadingDialog.dismiss();
                    }
                } else if (this.checker.loadingDialog != null && this.checker.loadingDialog.isShowing()) {
                    this.checker.loadingDialog.dismiss();
                }
            } else {
                if (this.checker.loadingDialog != null && this.checker.loadingDialog.isShowing()) {
                    this.checker.loadingDialog.dismiss();
                }
                // The toast text is the string that AppConfig.getStringByName returns for the
                // code.
                ToastUtil.showToast(this.checker.activity, AppConfig.getStringByName(responseCode));
            }
        } else if (this.checker.loadingDialog != null && this.checker.loadingDialog.isShowing()) {
            this.checker.loadingDialog.dismiss();
        }
    }

    @Override
    public final void onFailure(int status, String responseCode, Object responseObject, Bundle extras) {
        // Leaves failure handling entirely to RequestCallback's default.
        super.onFailure(status, responseCode, responseObject, extras);
    }
}
