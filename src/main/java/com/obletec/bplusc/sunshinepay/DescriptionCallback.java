/*
 * Handles the reply to the description request. It reads three keyed values from the response's
 * parameter list, stores them in app preferences, and then starts the active-app info manager. The
 * loader creates one instance that holds the loader, and the request framework calls onSuccess or
 * onFailure. Preferences are written only when the return code is "0" and the response is
 * non-null.
 */
package com.obletec.bplusc.sunshinepay;

import android.os.Bundle;

import com.obletec.bplusc.activeinfo.ActiveAppInfoManager;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.network.presenter.model.GetDescriptionParameter;
import com.obletec.network.presenter.model.GetDescriptionsRsp;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.preferences.AppPreferences;

final class DescriptionCallback extends RequestCallback {
    /**
     * Loader that built this callback; neither onSuccess nor onFailure reads it.
     */
    final DescriptionLoader loader;

    DescriptionCallback(DescriptionLoader loader) {
        super();
        this.loader = loader;
    }

    /**
     * Any exception inside the try is printed and swallowed, and startActive still runs
     * afterwards. This covers a result that is not a GetDescriptionsRsp and a null parameter list.
     */
    @Override
    public final void onSuccess(int requestId, String retCode,
            Object result, Bundle data) {
        try {
            GetDescriptionsRsp rsp = (GetDescriptionsRsp) result;
            String content = null;
            String pubPlatformProduct = null;
            String pubSunshineSpCodeApp = null;
            if ("0".equals(retCode)
                    && null != rsp) {
                // Each key is matched separately, so if a key appears twice the later value wins;
                // null entries are skipped.
                for (GetDescriptionParameter parameter : rsp
                        .getParameterList()) {
                    if (null != parameter
                            && "pub_sunshine_sp_code_app"
                                    .equals(parameter.getKey())) {
                        pubSunshineSpCodeApp = parameter.getValue();
                    }
                    if (null != parameter
                            && "pub_platform_product"
                                    .equals(parameter.getKey())) {
                        pubPlatformProduct = parameter.getValue();
                    }
                    if (null != parameter
                            && "pub_platform_content".equals(parameter
                                    .getKey())) {
                        content = parameter.getValue();
                    }

                }
                // The SP code is written only when its key was found, so a reply without it leaves
                // the stored value unchanged, unlike the other two values.
                if (null != pubSunshineSpCodeApp) {
                    if (null != pubSunshineSpCodeApp) {
                        AppPreferences
                                .setPubSunshineSpCode(pubSunshineSpCodeApp);
                    } else {
                        AppPreferences.setPubSunshineSpCode("");
                    }
                }
                // A missing product or content key clears the stored value to an empty string.
                if (null != pubPlatformProduct) {
                    AppPreferences.setPubPlatformProduct(pubPlatformProduct);
                } else {
                    AppPreferences.setPubPlatformProduct("");
                }
                if (null != content) {
                    AppPreferences.setPubPlatformContent(content);
                } else {
                    AppPreferences.setPubPlatformContent("");
                }
                new StringBuilder("====GetDescriptionsUtil handleGetDescription《《》》")
                        .append(content).append(" .. ").append(pubPlatformProduct);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppConfig.getAppContext();
        // Runs after every success call, whatever the return code and even after an exception
        // above.
        ActiveAppInfoManager.getInstance()
                .startActive();
    };

    @Override
    public final void onFailure(int requestId, String retCode,
            Object result, Bundle data) {
        // On failure nothing is stored and startActive is not called; only the base class handling
        // runs.
        super.onFailure(requestId, retCode, result, data);
    }
}
