/*
 * Refresh hook that QualityDialogHelper hands to the login helper. On refresh it shows the
 * single-chapter quality dialog when setSingleQuality was called, and the general download rate
 * dialog otherwise.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.utils.net.Refreshable;

/** 登录后弹出音质选择框 */
final class LoginStateListener implements Refreshable {
    final QualityDialogHelper helper;

    LoginStateListener(QualityDialogHelper qualitydialoghelper) {
        helper = qualitydialoghelper;
    }

    @Override
    public final void refresh() {
        if (helper.singleQuality) {
            helper.showSingleRateDialog();
        } else {
            helper.showRateDialog();
        }
    }
}
