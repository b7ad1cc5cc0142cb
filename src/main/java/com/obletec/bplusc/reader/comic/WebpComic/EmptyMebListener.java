/*
 * Page listener whose selection callback does nothing. It only keeps the loader it was built with,
 * and its clone simply delegates to the superclass.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import com.obletec.meb.callback.PageListener;

final class EmptyMebListener implements PageListener
{

	final WebpComicLoader wrapper;
	
	EmptyMebListener( WebpComicLoader loader )
	{
		this.wrapper = loader;
	}
	
	@Override
	public void onPageSelected(int p) {}
	
	@Override
	protected Object clone() throws CloneNotSupportedException 
	{
		return super.clone();
	}

}
