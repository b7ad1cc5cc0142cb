/*
 * Routes presenter results back to ActiveAppInfoManager: types 222, 221 and 176 fall through to
 * onActiveResult, and type 177 goes to onUsingResult. Failures reset the manager's static starting
 * and requesting flags, so later sends are not blocked.
 */
package com.obletec.bplusc.activeinfo;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

final class ActiveCallback extends RequestCallback
{
	final ActiveAppInfoManager manager;

	ActiveCallback(ActiveAppInfoManager manager)
	{
		this.manager = manager;
	}

	@Override
	public final void onSuccess(int nreqType, String strResultCode, Object result, Bundle args)
	{
		// Results are dropped while no manager instance exists.
		if (ActiveAppInfoManager.instance != null) {
			switch (nreqType) {
			case 222:
				//通知激活返回成功
			case 221:
				//登录激活返回成功
			case 176:
				//启动信息返回成功
				manager.onActiveResult(strResultCode, nreqType);
				break;
			case 177:
				//激活信息返回成功
				manager.onUsingResult(strResultCode);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public final void onFailure(int nreqType, String strResultCode, Object result, Bundle args)
	{
		ActiveAppInfoManager.starting = false;
		ActiveAppInfoManager.requesting = false;
		super.onFailure(nreqType, strResultCode, result, args);
	}
}
