/*
 * Runnable that delivers a chapter-info success: it reads result-code from the header map, parses
 * the body through the presenter, and passes both to mRequestCallBack or, when that is null, to
 * mRequestResultListener.
 */
package com.obletec.reader.presenter;

import java.util.Map;

/**
 * Runnable 成功调用
 *
 */
final class SuccessCallbackTask implements Runnable {

    SuccessCallbackTask(GetChapterInfo2Presenter presenter, Map resultMap, String responseBody) {

        this.presenter = presenter;
        this.resultMap = resultMap;
        this.responseBody = responseBody;
    }

    @Override
    public final void run() {
        String resultCode = (String) resultMap.get("result-code");
        if (presenter.mRequestCallBack != null) {
            // Parsing happens inside run, on the thread that runs this task; with neither receiver
            // set nothing is parsed.
            presenter.mRequestCallBack.handleResult(resultCode, presenter.mRequestType, presenter.parseSuccessResult(resultMap, responseBody), presenter.getBundleParam());
        } else if (presenter.mRequestResultListener != null) {
            presenter.mRequestResultListener.onSuccess(presenter.mRequestType, resultCode, presenter.parseSuccessResult(resultMap, responseBody), presenter.getBundleParam());
        }
    }


    final Map resultMap;
    final String responseBody;

    final GetChapterInfo2Presenter presenter;
}
