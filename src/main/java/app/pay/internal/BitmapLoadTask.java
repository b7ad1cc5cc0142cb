/*
 * Background runnable that decodes the image string from the picture-code callback into a Bitmap.
 * It hands the Bitmap to an ImageHandler in a Bundle under the key "image", which keeps decoding
 * off the UI thread.
 */
package app.pay.internal;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import com.cmcc.migupaysdk.activity.PhonePayActivity;
import com.cmcc.util.LogUtil;

final class BitmapLoadTask implements Runnable 
{
	private PhonePayPicCallback owner;
	private PhonePayActivity.ImageHandler handler;
	private String imageData;
	
	BitmapLoadTask(PhonePayPicCallback owner, String validCode, PhonePayActivity.ImageHandler handler) 
	{
		this.owner = owner;
		this.imageData = validCode;
		this.handler = handler;
	}
	
	@Override
	public void run()
	{
		try
		{
			Bitmap bitmap = PhonePayActivity.decodePicBitmap(imageData);
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putParcelable("image", bitmap);
			message.setData(bundle);
			handler.sendMessage(message);
		} 
		catch(Exception e)
		{
			// Any decode or send error is only logged, so the handler gets no message and the view
			// is left unchanged.
			LogUtil.error(e.getLocalizedMessage(), e);
		}
	}
}
