/*
 * Runnable posted after a next-chapter reply; it hands the result code, request type and parsed
 * result to the callback.
 */
package com.obletec.reader.presenter;

final class QueryNextSuccessTask implements Runnable {
    final QueryNextChapterInfoPresenter presenter;
    final String resultCode;
    final Object result;

    QueryNextSuccessTask(QueryNextChapterInfoPresenter presenter, String resultCode, Object result) {
        this.presenter = presenter;
        this.resultCode = resultCode;
        this.result = result;
    }

    @Override
    public final void run() {
        // No null check on the callback, and the bundle parameters are passed as null.
        presenter.mRequestCallBack.handleResult(resultCode, presenter.mRequestType, result, null /*params*/);
    }
}
