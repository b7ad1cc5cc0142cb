/*
 * Maps the return code of ChapterRequestManager's chapter request to the manager's
 * ChapterRequestCallback. Code 0 delivers a ChapterInfo2Rsp and code 2016 a ContentProductInfo.
 * Codes 7071 and 9009 register retry callbacks with ReaderService that repeat the request through
 * the manager. Codes -1, -2, 8001 and unknown codes end in onRequestFailed, all except 8001 after
 * a tracking log. The action argument is not checked, so every response is handled by its code
 * alone.
 */
package com.obletec.reader.chapter;

import android.os.Bundle;

import com.obletec.common.model.reader.ContentProductInfo;
import com.obletec.reader.R;
import com.obletec.reader.bridge.ReaderService;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp;
import com.obletec.utils.MainRouter;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.text.StringUtils2;
import com.obletec.utils.track.CMTrackLog;

final class ChapterRequestListener extends RequestCallback {

    private final ChapterRequestManager outer;

    ChapterRequestListener(ChapterRequestManager manager) {
        this.outer = manager;
    }

    @Override
    public void onSuccess(int action, String pReturnCode, Object pTarget, Bundle pReq) {
        ChapterInfo2Rsp vRst;
        ContentProductInfo product;
        switch (StringUtils2.parseInt(pReturnCode)) {
            case -2:
            case -1: {
                // The log carries the manager's current chapter id, content id, book name and the
                // raw status, in the same format as the other branches.
                CMTrackLog.getInstance()
                        .logMessageFlat(
                                ReturnCodes.code12
                                        + (ReturnCodes.rangeStart1 + 31),
                                "BookReader.processGetChapterInfo2Result() entered: requestChapterID="
                                        + outer.chapterId + "contentId = " + outer.contentId + " bookName = " + outer.bookName + " status = " + pReturnCode);
                if (null != outer.callback) {
                    outer.callback.onRequestFailed();
                }
                break;
            }
            // 获取章节内容，成功
            case 0: {
                // A target of another type throws ClassCastException here.
                vRst = (ChapterInfo2Rsp) pTarget;
                // A null content response counts as a format error: it is logged with an extra
                // note, a toast is shown and failure is reported.
                if(vRst == null) {
                    CMTrackLog.getInstance()
                            .logMessageFlat(
                                    ReturnCodes.code12
                                            + (ReturnCodes.rangeStart1 + 31),
                                    "BookReader.processGetChapterInfo2Result() entered: requestChapterID="
                                            + outer.chapterId + "contentId = " + outer.contentId + " bookName = " + outer.bookName + " status = " + pReturnCode
                                            + " requestedChapterRsp = null");
                    ToastUtil.showToast(outer.context, outer.context.getString(R.string.bookreader_format_error));
                    if (null != outer.callback) {
                        outer.callback.onRequestFailed();
                    }
                } else {
                    if (null != outer.callback) {
                        outer.callback.onChapterLoaded(vRst);
                    }
                }
                break;
            }
            case 2016: {
                // Same cast rule as above; a non-product target throws ClassCastException.
                product = (ContentProductInfo) pTarget;
                if(product == null) {
                    CMTrackLog.getInstance()
                            .logMessageFlat(
                                    ReturnCodes.code12
                                            + (ReturnCodes.rangeStart1 + 31),
                                    "BookReader.processGetChapterInfo2Result() entered: requestChapterID="
                                            + outer.chapterId + "contentId = " + outer.contentId + " bookName = " + outer.bookName + " status = " + pReturnCode);
                    if (null != outer.callback) {
                        outer.callback.onRequestFailed();
                    }
                } else {
                    if (null != outer.callback) {
                        // The chapter id comes from the manager's current request, not from the
                        // response.
                        outer.callback.onProductLoaded(outer.chapterId, product);
                    }
                }
                break;
            }
            case 7071: {
                CMTrackLog.getInstance().logMessageAlt(
                        ReturnCodes.code12 + (ReturnCodes.rangeStart1 + 2),
                        "BookReader.processGetChapterInfo2Result() entered: requestChapterID="
                                + outer.chapterId + "contentId = " + outer.contentId + " bookName = " + outer.bookName + " status = " + pReturnCode);
                // Without a ReaderService instance, code 7071 is dropped: no retry happens and no
                // failure reaches the manager's callback.
                if(ReaderService.getInstance() != null) {
                    ReaderService.getInstance().registerCallback(outer.context, new ChapterNetworkRetryCallback(outer, pReturnCode));
                }
                break;
            }
            // Code 8001 reports failure without a log or toast.
            case 8001: {
                if (null != outer.callback) {
                    outer.callback.onRequestFailed();
                }
                break;
            }
            case 9009: {
                // As with 7071, a missing ReaderService instance leaves the manager with neither a
                // retry nor a failure call.
                if(ReaderService.getInstance() != null) {
                    ReaderService.getInstance().registerListener(outer.context, new ChapterLoginFailCallback(outer, pReturnCode));
                }
                break;
            }
            default: {
                CMTrackLog.getInstance().logMessageFlat(ReturnCodes.code12
                                + (ReturnCodes.rangeStart1 + 31),
                        "BookReader.processGetChapterInfo2Result() entered: requestChapterID="
                                + outer.chapterId + "contentId = " + outer.contentId + " bookName = " + outer.bookName + " status = " + pReturnCode);
                // The toast text is whatever MainRouter maps the raw return code to; failure is
                // then reported.
                ToastUtil.showToast(outer.context, MainRouter.getErrorMessageById(outer.context, pReturnCode));
                if (null != outer.callback) {
                    outer.callback.onRequestFailed();
                }
                break;
            }
        }
    }
}
