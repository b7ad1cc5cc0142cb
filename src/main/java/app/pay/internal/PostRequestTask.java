package app.pay.internal;

import android.os.AsyncTask;
import android.os.Handler;

/**
 * HttpHelper.executePost's background request: a POST of the request parameters to url; the
 * outcome goes to handler as HttpHelper.handleResponse sends it.
 */
final class PostRequestTask extends AsyncTask<Void, Void, Void> {
    private final String url;
    private final String requestParams;
    private final int what;
    private final Handler handler;

    PostRequestTask(String url, String requestParams, int what, Handler handler) {
        this.url = url;
        this.requestParams = requestParams;
        this.what = what;
        this.handler = handler;
    }

    @Override
    protected Void doInBackground(Void... params) {
        HttpHelper.handleResponse(what, handler,
                HttpHelper.openConnection2(1, url, requestParams == null ? "" : requestParams));
        return null;
    }
}
