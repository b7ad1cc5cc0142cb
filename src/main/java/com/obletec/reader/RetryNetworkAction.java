/*
 * Retries loading the reader's content when executed. With a network connection it calls
 * retryLoading; otherwise it shows the network-error message as a long toast and changes nothing.
 */
package com.obletec.reader;

import android.widget.Toast;

import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.reader.callback.ReaderTask;
import com.obletec.utils.ToastUtil;

final class RetryNetworkAction extends ReaderTask {

    final BookReader reader;

    RetryNetworkAction(BookReader self) {
        reader = self;
    }

    @Override
    public final void execute() {
        if ( !NetworkMonitor.getInstance().isConnected() )
        {
            ToastUtil.showToastWithDuration(reader,
                    reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
        } else
        {
            reader.retryLoading();
        }
    }

}
