/*
 * Handler that passes message payloads to a BookshelfRequestHelper. A non-empty byte[] obj is
 * decoded with the platform default charset and given to handleResult. A message whose what is 1
 * starts a new BackgroundTask of that helper through the instrumented executor. Both steps can run
 * for one message, the payload first.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

import com.obletec.utils.text.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class BookshelfMessageHandler2 extends Handler
{
	
	final BookshelfRequestHelper owner;
	
	BookshelfMessageHandler2(BookshelfRequestHelper param)
	{
		owner = param;
	}
	
	@Override
	public final void handleMessage(Message msg) 
	{
		// Exceptions and Errors from either step are printed here instead of leaving
		// handleMessage.
		try
		{
			if(msg.obj != null && msg.obj instanceof byte[]){
				String resultData = new String((byte [])msg.obj);
				if (!StringUtils2.isEmpty(resultData))
				{
					owner.handleResult(resultData);
				}
			}
			if(msg.what == 1){
				// BackgroundTask is an inner class, so it has to be created on the owner instance.
				BookshelfRequestHelper.BackgroundTask task = owner.new BackgroundTask();
				NBSAsyncTaskInstrumentation.execute(task, new Integer[0]);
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
