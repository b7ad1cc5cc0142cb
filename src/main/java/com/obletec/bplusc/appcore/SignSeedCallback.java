/*
 * Receives sign-seed request results (request code 173). A result code of "-2" shows a short toast
 * with the message looked up by that code. Otherwise a GetSignSeedForSecurityRsp payload is passed
 * to SignSeedManager, which checks the result code itself.
 */
package com.obletec.bplusc.appcore;

import android.os.Bundle;
import android.widget.Toast;

import com.obletec.bplusc.presenter.model.GetSignSeedForSecurityRsp;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.net.RequestCallback;

final class SignSeedCallback extends RequestCallback {

	/**
	 * Kept from the constructor, but onSuccess calls the static handler instead.
	 */
	final SignSeedManager manager;
	SignSeedCallback(SignSeedManager manager)
	{
		this.manager = manager;
	}

    @Override
    public final void onSuccess(int requestCode, String resultCode,Object viewModel, Bundle headers){
	    // 173: SignSeed请求
	    if (requestCode == 173) {
	    	if (resultCode != null && resultCode.equals("-2")) {
	    		String resultMessage = AppConfig.getStringByName(resultCode);
	    		//弹出提示
	    		ToastUtil.showAppToastWithDuration(resultMessage, Toast.LENGTH_SHORT);
	    	}
	    	else if (null != viewModel && viewModel instanceof GetSignSeedForSecurityRsp) {
				SignSeedManager.onSignSeedResult(resultCode, viewModel);
	    	}
	    }
    }
}
