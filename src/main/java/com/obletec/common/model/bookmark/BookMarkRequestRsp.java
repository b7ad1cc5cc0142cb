/*
 * Carries a BookMark together with an untyped response object; callers cast the response to the
 * type they expect, and code in this package can also reach both fields directly.
 */
package com.obletec.common.model.bookmark;

import com.obletec.common.bookmark.BookMark;

public class BookMarkRequestRsp {
	BookMark localBookMark;
	Object responseObj;

	public BookMarkRequestRsp(BookMark localBookMark, Object responseObj) {
		this.localBookMark = localBookMark;
		this.responseObj = responseObj;
	}

	public void setLocalBookMark(BookMark localBookMark) {
		this.localBookMark = localBookMark;
	}

	public void setResponseObj(Object responseObj) {
		this.responseObj = responseObj;
	}

	public Object getResponseObj() {
		return responseObj;
	}

	public BookMark getLocalBookMark() {
		return localBookMark;
	}
}
