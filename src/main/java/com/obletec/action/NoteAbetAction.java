/*
 * Router action that sends a note request through AbetOrCancelNotePresenter when given a
 * RequestCallback listener. Both execute forms return null, so callers get no ActionResult from
 * it.
 */
package com.obletec.action;

import android.content.Context;
import android.os.Bundle;

import com.obletec.bplusc.presenter.booknote.AbetOrCancelNotePresenter;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.utils.net.RequestCallback;

import java.util.HashMap;

public final class NoteAbetAction extends ActionHandler{

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public ActionResult execute(Context context, HashMap<String, String> dataMap) {
        ActionResult actionResult = null;
        return actionResult;
    }

    @Override
    public ActionResult execute(Context context, HashMap<String, String> dataMap, Object listener) {

        ActionResult actionResult = null;
        // Any other listener type, including null, skips the request without an error.
        if (listener instanceof RequestCallback ) {
            RequestCallback callback=(RequestCallback)listener;
            // The caller's callback goes to the presenter. The four bundle fields are copied from
            // the data map and are null when their keys are missing.
            AbetOrCancelNotePresenter abetOrCancelNotePresenter= new AbetOrCancelNotePresenter(210,callback,null);
            Bundle bundle=new Bundle();
            bundle.putString("contentId", dataMap.get("contentId"));
            bundle.putString("noteId", dataMap.get("noteId"));
            bundle.putString("noteMsisdn", dataMap.get("noteMsisdn"));
            bundle.putString("optType", dataMap.get("optType"));
            abetOrCancelNotePresenter.sendRequest(bundle);
        }
        return actionResult;
    }
}
