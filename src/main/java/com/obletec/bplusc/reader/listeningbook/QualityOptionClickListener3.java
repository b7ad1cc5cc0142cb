/*
 * Handles the row that showSingleRateDialog pairs with its third check image. It marks that image,
 * sends 128 as the download code rate and shows the timeout dialog. It then records that a rate
 * was chosen and closes the sheet.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;
import android.widget.ImageView;

import com.obletec.utils.ResourceHelper;
import com.obletec.utils.preferences.AppPreferences;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renvilia.reader.ui.R;

@NBSInstrumented
final class QualityOptionClickListener3 implements View.OnClickListener {
    final QualityDialogHelper owner;
    final ImageView checkBox;

    QualityOptionClickListener3(QualityDialogHelper qualitydialoghelper, ImageView imageview) {
        owner = qualitydialoghelper;
        checkBox = imageview;
    }

    @Override
    public final void onClick(View view) {
      NBSEventTraceEngine.onClickEventEnter(view, this);
        checkBox.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.listening_quality_check_bg));
        // sendQualityRequest stores 128 as the helper's quality before sending, so
        // QualityRequestCallback saves that value when the reply is 0.
        owner.sendQualityRequest(128);
        owner.showQualityDialog();
        AppPreferences.setListeningChooseDownloadRate();
        // The sheet closes only after the request has been sent and the timeout dialog shown.
        owner.qualityDialog.dismiss();
      NBSEventTraceEngine.onClickEventExit();
    }
}
