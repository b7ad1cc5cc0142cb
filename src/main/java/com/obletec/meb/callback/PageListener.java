/*
 * Callback told the index of a page once that page is selected.
 */
package com.obletec.meb.callback;

public interface PageListener 
{
	void onPageSelected(int pageIndex);
}
