package com.obletec.bplusc.order;

import android.os.AsyncTask;

/**
 * Fetches the order status of a book in the background (OrderClient) and hands it to the share
 * dialog, which takes its share code from it. A failed query hands on null.
 */
public class ShareInfoTask extends AsyncTask<String, Void, OrderStatus> {

    /** Told the order status of the book, or null when none could be had. */
    public interface ShareInfoCallback {
        void onShareInfoLoaded(OrderStatus productInfo);
    }

    private final ShareInfoCallback callback;

    public ShareInfoTask(ShareInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    protected OrderStatus doInBackground(String... bookIds) {
        if (bookIds == null || bookIds.length == 0) {
            return null;
        }
        return OrderClient.queryOrderStatus(bookIds[0]);
    }

    @Override
    protected void onPostExecute(OrderStatus result) {
        if (callback != null) {
            callback.onShareInfoLoaded(result);
        }
    }
}
