package app.pay.internal;

import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

/**
 * HttpHelper.executeGet's background request: a GET of url with the request parameters as its
 * query; the outcome goes to handler as HttpHelper.handleResponse sends it.
 */
final class GetRequestTask extends AsyncTask<Void, Void, Void> {
    private final String url;
    private final String requestParams;
    private final int what;
    private final Handler handler;

    GetRequestTask(String url, String requestParams, int what, Handler handler) {
        this.url = url;
        this.requestParams = requestParams;
        this.what = what;
        this.handler = handler;
    }

    @Override
    protected Void doInBackground(Void... params) {
        String fullUrl = TextUtils.isEmpty(requestParams) ? url
                : url + (url.contains("?") ? "&" : "?") + requestParams;
        HttpHelper.handleResponse(what, handler, HttpHelper.openConnection2(0, fullUrl, null));
        return null;
    }
}
