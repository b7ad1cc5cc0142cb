/*
 * Runnable posted by QueryNextChapterInfoPresenter on failure; it passes the result code, request
 * type, a null result and the bundle parameters to the callback, skipping a null one.
 */
package com.obletec.reader.presenter;

final class QueryNextFailureTask implements Runnable {
    final QueryNextChapterInfoPresenter presenter;
    final String resultCode;

    QueryNextFailureTask(QueryNextChapterInfoPresenter presenter, String resultCode) {
        this.presenter = presenter;
        this.resultCode = resultCode;
    }

    @Override
    public final void run() {
        if (presenter.mRequestCallBack != null) {
            presenter.mRequestCallBack.handleResult(resultCode, presenter.mRequestType, null, presenter.getBundleParam());
        }
    }
}
