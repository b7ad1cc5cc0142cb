/*
 * Runnable that reports a failed chapter-info request to the presenter's callback, with the stored
 * result code, the presenter's request type, a null result and its bundle parameters.
 */
package com.obletec.reader.presenter;

final  class FailureCallbackTask implements Runnable {


    final GetChapterInfo2Presenter presenter;


    FailureCallbackTask(GetChapterInfo2Presenter presenter, String resultCode){
        this.presenter = presenter;
        this.resultCode = resultCode;
    }

    @Override
    public final void run() {
        if (presenter.mRequestCallBack != null) {
            presenter.mRequestCallBack.handleResult(resultCode, presenter.mRequestType, null, presenter.getBundleParam());
        }
    }

    final String resultCode;
}
