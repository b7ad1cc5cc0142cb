package com.obletec.bplusc.reader.mag;

import android.widget.Toast;

import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;

/**
 * 重新加载对话框按钮事件监听
 *
 */
final class RetryLoadDialogListener implements CommonReaderDialog.DialogClickListener {
    final MagazineReader reader;
    RetryLoadDialogListener(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(CommonReaderDialog dialog) {
        reader.startTrackOnEvent("magz_endDia_reaAgai", "");
        // Offline with online reading only shows a toast. The reload from the start and the
        // dismissal still happen.
        if (!NetworkMonitor.getInstance().isConnected() && reader.isOnline) {
            ToastUtil.showToastWithDuration(reader.appContext, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
        }

        MagazineReader.restartReading(reader);
        dialog.dismiss();
    }
}
