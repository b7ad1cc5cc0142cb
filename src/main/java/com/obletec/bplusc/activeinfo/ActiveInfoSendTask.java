/*
 * Timer task that uploads the activation record held by ActiveAppInfoManager. When the host has no
 * current record it builds one of the login activation type. It then packs a one-element list copy
 * of the record, plus a digest of its activation time, into a Bundle and sends it through the
 * host's upload presenter. The host's currentInfo, usingRequest and callback fields are shared
 * state that this task reads and writes.
 */
package com.obletec.bplusc.activeinfo;

import android.os.Bundle;

import com.obletec.bplusc.presenter.UploadAppActivePresenter;
import com.obletec.bplusc.presenter.model.ActiveAPPInfo;
import com.obletec.meb.drm.RegCodeService;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/**
 * 激活信息发送定时任务
 */
final class ActiveInfoSendTask extends TimerTask {

	/**
	 * 持有宿主引用
	 */
	final ActiveAppInfoManager host;
	ActiveInfoSendTask(final ActiveAppInfoManager host) {
		this.host = host;
	}
	
	@Override
	public final void run() {
	    ActiveAPPInfo _info = host.currentInfo;
	    ArrayList<ActiveAPPInfo> _infoList = new ArrayList<ActiveAPPInfo>();
	    
        //如果当前为空的话，直接创建
        if (_info == null){
            // Only the local variable gets the new record; host.currentInfo stays null, so the
            // next run builds a record again.
            _info = ActiveAppInfoManager.createActiveInfo(ActiveAppInfoManager.loginActiveType);
        }
        
        try {
            // The list holds a clone, so later changes to the record don't alter what is
            // serialized; if cloning fails, the list is sent empty.
            _infoList.add((ActiveAPPInfo) _info.clone());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        
        Bundle bundle = new Bundle();
        bundle.putSerializable("terminalInfo", _infoList);
        bundle.putString("Hashcode", RegCodeService.getInstance().computeDigest(
        		_info.getActiveTime()));
        
        new StringBuilder("zxc active sendActiveForUsing() _info = ")
                .append((_info != null) ? _info.toJsonString() : " null");
        //发送
        if (null == host.usingRequest) {
            // The presenter is created once with the host's callback and kept on the host, so
            // later runs reuse it.
            host.usingRequest = new UploadAppActivePresenter(177, host.callback);
        }
        host.usingRequest.setActiveAppInfo(_info);
        host.usingRequest.sendRequest(bundle);
	}
}
