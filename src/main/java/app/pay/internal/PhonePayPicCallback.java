/*
 * Handles the picture-code response. On resultCode 1 it stores the token and starts a new thread
 * that runs BitmapLoadTask, which decodes validCode for the picture view through an ImageHandler.
 * On any other code it sets the token to "" and shows the "graph_error" drawable.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.PhonePayActivity;
import com.cmcc.util.ResourceUtil;
import com.zendarel.sdk.api.CallBack;

public final class PhonePayPicCallback implements CallBack.IPicCallBack 
{
	private PhonePayActivity activity;
	
	public PhonePayPicCallback(PhonePayActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResult(int resultCode, String statusCode, String tokenId, String validCode) 
	{
		if(resultCode == 1) 
		{
			PhonePayActivity.setPicToken(activity, tokenId);
			PhonePayActivity.ImageHandler imageHandler = new PhonePayActivity.ImageHandler(PhonePayActivity.getPicView(activity), (byte) 0);
			new Thread(new BitmapLoadTask(this, validCode, imageHandler)).start();
		} 
		else 
		{
			PhonePayActivity.setPicToken(activity, "");
			PhonePayActivity.getPicView(activity).setBackgroundResource(ResourceUtil.getDrawableId(PhonePayActivity.getContext(activity), "graph_error"));
		}
	}
}
