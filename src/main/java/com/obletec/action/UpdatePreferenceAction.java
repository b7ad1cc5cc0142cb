/*
 * Sends the user's interest selection to the server through UpdatePreferencePresenter. The
 * selection is kept in this instance's Bundle field, which UpdatePreferenceCallback reads back on
 * success, so one bundle and one callback serve every call on the same instance.
 */
package com.obletec.action;

import android.content.Context;
import android.os.Bundle;

import com.obletec.bplusc.presenter.UpdatePreferencePresenter;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.utils.net.RequestCallback;

import java.util.HashMap;

public final class UpdatePreferenceAction extends ActionHandler{

    /**
     * Left package-private so the callback can read interestSelection from it; each execute
     * overwrites the previous value under the same key.
     */
    Bundle params = new Bundle();
    private RequestCallback callback =  new UpdatePreferenceCallback(UpdatePreferenceAction.this);
    
	@Override
	public boolean isQuickAction() {
		
		return false;
	}

	@Override
	public ActionResult execute(Context context, HashMap<String, String> parameters) {
	    
	    // parameters must not be null here.
	    String interestSelection  = parameters.get("interestSelection");
	    
	    params.putString("interestSelection", interestSelection);
	    UpdatePreferencePresenter presenter    = new UpdatePreferencePresenter(callback);
        presenter.sendRequest(params);
        
		return new ActionResult.ActionResultBuilder().code(0).message("update preference").data(null).result("").build();
	}

}
