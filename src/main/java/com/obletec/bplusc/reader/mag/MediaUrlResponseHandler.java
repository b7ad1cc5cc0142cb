/*
 * Handles the type-106 response, which lists media URLs with codes. It picks one URL by network
 * generation and asks the current MagazineReader to open a media player with it. Return code 0
 * leads to playback; -1 and 7071 open the error dialog with MediaUrlResendListener for retry; 2004
 * shows its configured message. Other types, codes and null payloads only hide the loading dialog.
 */
package com.obletec.bplusc.reader.mag;

import android.os.Bundle;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.presenter.model.magazine.AdapterTerminalMediaCapacityResponse;
import com.obletec.bplusc.presenter.model.magazine.MediaUrlInfoBean;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.net.RequestCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class MediaUrlResponseHandler extends RequestCallback {
	final MagazinePlayerView requester;

	MediaUrlResponseHandler(MagazinePlayerView requester) {
		this.requester = requester;
	}

	public void onSuccess(int msgType, String retCode, Object obj, Bundle bundle) {

		requester.hideLoadingDialog();
		if(obj != null){
		if (msgType == 106) {
			if (retCode != null && retCode.equals("0")) {
				AdapterTerminalMediaCapacityResponse rsp = (AdapterTerminalMediaCapacityResponse) obj;

				// Both lists are filled in the response's order, so index i in mediaCodeList
				// matches index i in getMediaUrlInfo.
				List<String> mediaCodeList = new ArrayList<>();
				List<String> mediaUrlList = new ArrayList<>();

				if (rsp != null
						&& rsp.getMediaUrlInfo().size() != 0) {
					for (int i = 0; i < rsp.getMediaUrlInfo().size(); i++) {
						mediaCodeList
								.add(((MediaUrlInfoBean) rsp.getMediaUrlInfo().get(i)).getMediaCode());
						mediaUrlList.add(((MediaUrlInfoBean) rsp.getMediaUrlInfo().get(i))
								.getMediaUrl());
					}

				}
				// Stays empty when no entry has the code wanted for the network, and the empty URL
				// is still passed on.
				String urlString= "";

				// WIFI and 4G pick code 3, 2G picks code 1, and anything else picks code 2. The
				// loops do not break, so the last match wins: codes [1,3,3] on WIFI give the URL
				// at index 2.
				if ("WIFI".equals(NetworkManager.getNetworkGeneration())
						|| "4G".equals(NetworkManager.getNetworkGeneration())) {

					for (int i = 0; i < mediaCodeList.size(); i++) {
						if ("3".equals(mediaCodeList.get(i))) {

							urlString = ((MediaUrlInfoBean) rsp.getMediaUrlInfo().get(i)).getMediaUrl();
						}

					}
				}

				else if ("2G"
						.equals(NetworkManager.getNetworkGeneration())) {
					for (int i = 0; i < mediaCodeList.size(); i++) {
						if ("1".equals(mediaCodeList.get(i))) {

							urlString = ((MediaUrlInfoBean) rsp.getMediaUrlInfo().get(i)).getMediaUrl();

						}

					}
				}

				else {

					for (int i = 0; i < mediaCodeList.size(); i++) {
						if ("2".equals(mediaCodeList.get(i))) {

							urlString = ((MediaUrlInfoBean) rsp.getMediaUrlInfo().get(i)).getMediaUrl();

						}

					}
				}

				if (MagazineReader.getInstance() != null) {

					// Nothing is opened when no MagazineReader instance exists. The URL travels in
					// a map with two fixed marker entries.
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("URL", urlString);
					hashMap.put("isLocal", "local");
					hashMap.put("isMagzinePlayerView", "MagzinePlayerView");
					MagazineReader.getInstance().openMediaPlayer(hashMap);
				}
			} else if (retCode != null
					&& (retCode.equalsIgnoreCase("-1") || retCode
							.equalsIgnoreCase("7071"))) {
				// A new error dialog is built only when dismissDialogs returns false.
				if (!ErrorDialogManager.dismissDialogs(requester.context)) {
					(new ErrorDialogManager(requester.context))
							.handleErrorStatus(retCode,
									new MediaUrlResendListener(this));
				}
			} else if (retCode!=null && retCode.equalsIgnoreCase("2004")) {
				ToastUtil.showToast(requester.context,AppConfig.getStringById(2004));		
			}

		}
		}
	}

	public void onFailure(int paramInt, String retCode, Object result,
			Bundle paramBundle) {
		
	}
}
