/*
 * Login callback that opens the bookstore web page for the current book. When the network is down
 * it shows a long toast and stops. Otherwise it starts NewCommonWebPage with a built URL and the
 * bookstore title icon.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Intent;
import android.widget.Toast;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.paper.PaperUtils;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.bplusc.web.NewCommonWebPage;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.web.R;

final class ListeningBookstoreOpenTask extends LoginCallback {
    
    final ListeningBookActivity activity;
    
    ListeningBookstoreOpenTask(final ListeningBookActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void execute() {
        if (!NetworkManager.getInstance().isConnected()) {
            ToastUtil.showToastWithDuration(activity.context, activity
                    .getString(R.string.network_error_hint), Toast.LENGTH_LONG);
            return;
        }
        
        Intent intent;
        intent = new Intent(activity, NewCommonWebPage.class);
        // PaperUtils.buildUrl gets the constant 9 together with the activity's bookId, and its
        // result becomes the URL extra.
        intent.putExtra("URL", PaperUtils.buildUrl(9, activity.bookId));
        intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
        activity.startActivity(intent);
    }
    
}
