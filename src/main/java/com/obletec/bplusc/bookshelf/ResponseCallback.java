/*
 * RequestCallback that passes a non-empty String result to the owning BookshelfRequestHelper's
 * handleResult. Results of any other type, and empty strings, are ignored. Exceptions and Errors
 * thrown while handling are printed instead of propagated. It follows the payload path of
 * BookshelfMessageHandler2 but receives a String instead of bytes.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.text.StringUtils2;

final class ResponseCallback extends RequestCallback
{
	
	final BookshelfRequestHelper owner;

	
	ResponseCallback(BookshelfRequestHelper params)
	{
		owner = params;
	}
	
	@Override
	public final void onSuccess(int type,String ReqUrl,Object object,Bundle args) 
	{
		try
		{
			if (object != null && object instanceof String)
			{
				String resultData = (String) object;
				if (!StringUtils2.isEmpty(resultData))
				{
					owner.handleResult(resultData);
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();	
		}
		catch(Error e){
			e.printStackTrace();
		}
	}
}
