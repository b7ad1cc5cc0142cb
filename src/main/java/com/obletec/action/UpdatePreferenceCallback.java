/*
 * Handles the response to the interest selection update sent by UpdatePreferenceAction. On success
 * with message "0", it saves the selection from the owner's bundle under both preference keys and
 * reloads the home page guide configuration. Any other message is looked up as a string resource
 * name and shown as a toast. Failures go to the base class unchanged.
 */
package com.obletec.action;

import android.os.Bundle;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.bookshelf.HomePageGuideManager;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.preferences.AppPreferences;

final class UpdatePreferenceCallback extends RequestCallback{

    final UpdatePreferenceAction owner;

    UpdatePreferenceCallback(UpdatePreferenceAction updatePreferenceAction)
    {
        owner = updatePreferenceAction;
    }

    @Override
    public void onSuccess(int requestType, String msg, Object data, Bundle params)
    {
        switch (requestType) {
        // Only request type 184 is handled; responses of any other type are ignored.
        case 184:
            if ("0".equals(msg))
            {
                // The owner's bundle is read when the response arrives, so if execute ran again
                // before this response, the newer selection is the one saved.
                String interestSelection = owner.params.getString("interestSelection");
                AppPreferences.setInterestSelection(interestSelection);
                AppPreferences.setUserInterestSelection(interestSelection);
                new HomePageGuideManager().loadGuideConfig();
            }
            else
            {
                ToastUtil.showToastWithDuration(AppConfig.getAppContext(),
                        AppConfig.getStringByName(msg), 1);
            }
            break;
        default:
            break;
        }
    }
    
    @Override
    public void onFailure(int requestType, String msg, Object data, Bundle params)
    {
        super.onFailure(requestType, msg, data, params);
    }
}
