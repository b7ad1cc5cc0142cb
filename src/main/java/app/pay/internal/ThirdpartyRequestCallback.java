/*
 * Chains a successful request into a third-party unbind. The JSON reply is passed, with the
 * activity's stored contract number, to requestUnbind for "/sign/signShut.do". A failure hides
 * progress and shows the server message as a toast.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.ThirdpartyAssetManageActivity;

import org.json.JSONObject;

public final class ThirdpartyRequestCallback implements PayRequestBuilder2.PayCallback2 {
	private ThirdpartyAssetManageActivity activity;

	public ThirdpartyRequestCallback(ThirdpartyAssetManageActivity thirdpartyAssetManageActivity) {
		this.activity = thirdpartyAssetManageActivity;
	}

	@Override
	public final void onSuccess(JSONObject json) {
        ThirdpartyAssetManageActivity.requestUnbind(activity, "/sign/signShut.do",
                ThirdpartyAssetManageActivity.getContractNo(this.activity), json);
	}

	@Override
	public final void onFailure(String code, String msg) {
		this.activity.dismissProgress();
		ThirdpartyAssetManageActivity
                .showToast(ThirdpartyAssetManageActivity.getContext(this.activity),
						msg);
	}
}
