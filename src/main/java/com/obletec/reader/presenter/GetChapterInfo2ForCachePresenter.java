/*
 * Same request as GetChapterInfo2Presenter, but a successful response is returned as its unparsed
 * bytes.
 */
package com.obletec.reader.presenter;

import com.obletec.utils.net.RequestCallback;

public class GetChapterInfo2ForCachePresenter extends GetChapterInfo2Presenter
{	
	public GetChapterInfo2ForCachePresenter(int mRequestType,
			RequestCallback mListener,
			Class<?> mReturnParserClazz)
	{
		super(mRequestType, mListener, mReturnParserClazz);
	}
	
	/**
	 * Returns the raw response body as bytes for caching.
	 */
	@Override
	protected Object parseSuccessResultByCustom(String requestString,
			String result) 
	{
		// getBytes encodes with the platform default charset, and a null result throws
		// NullPointerException.
		return result.getBytes();
	}
}
