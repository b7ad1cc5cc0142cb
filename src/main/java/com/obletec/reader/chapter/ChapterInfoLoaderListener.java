/*
 * Receives the answer to ChapterInfoLoader's action 14 request and passes it on to the loader's
 * reporter. Return code 2016 with a ContentProductInfo stores and reports the product; any other
 * code is reported as a string. The loader's presenter is then cleared, which lets
 * requestChapterInfo send a new request.
 */
package com.obletec.reader.chapter;

import android.os.Bundle;

import com.obletec.common.model.reader.ContentProductInfo;
import com.obletec.utils.net.RequestCallback;

final class ChapterInfoLoaderListener extends RequestCallback {

    private final ChapterInfoLoader outer;

    ChapterInfoLoaderListener(ChapterInfoLoader loader) {
        outer = loader;
    }

    @Override
    public void onSuccess(int pAction, String pReturnCode, Object pTaget, Bundle pReq) {
        switch (pAction) {
            case 14: {
                try {
                    // parseInt throws NumberFormatException on a null or non-numeric code, and the
                    // catch below still reports that code.
                    switch (Integer.parseInt(pReturnCode)) {
                        case 2016: {
                            // A 2016 answer whose target is not a ContentProductInfo reports
                            // nothing to the reporter.
                            if (pTaget != null && pTaget instanceof ContentProductInfo) {
                                outer.product = (ContentProductInfo) pTaget;
                                if (null != outer.callback) {
                                    outer.callback.notifyObject(outer.product, outer.chapterId);
                                }
                            }
                            break;
                        }

                        default: {
                            if (null != outer.callback) {
                                outer.callback.notifyString(outer.chapterId, pReturnCode);
                            }
                            break;
                        }
                    }
                    outer.presenter = null;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // The presenter is cleared on failure too, so a failed answer does not block
                    // later requests.
                    outer.presenter = null;
                    if (ex instanceof NumberFormatException && null != outer.callback) {
                        outer.callback.notifyString(outer.chapterId, pReturnCode);
                    }
                }
                break;
            }
            default:
                break;
        }
    }
}
