/*
 * Posted task that reports a failed request to the presenter's callback, passing the error code
 * with no parsed result.
 */
package com.obletec.reader.presenter.xmlparser;

final class FailureCallbackRunnable implements Runnable
{
	final GetReloadChapterInfoPresenter presenter;
	final String errorMessage;
	
	FailureCallbackRunnable(GetReloadChapterInfoPresenter presenter, String errorMessage)
	{
		this.presenter = presenter;
		this.errorMessage = errorMessage;
	}
	
	@Override
	public final void run()
	{
		// The callback is checked again at run time, because setRequestCallBack can change it
		// between posting and running.
		if (this.presenter.mRequestCallBack != null)
		{
			this.presenter.mRequestCallBack.handleResult(errorMessage,
					this.presenter.mRequestType, null, this.presenter.getBundleParam());
		}
	}
}
