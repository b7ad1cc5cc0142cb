/*
 * Setup for loading a named file's pages and handing blocks to a BlockReader. The constructor sets
 * position to 0 and state to 1, and keeps its own copy of the page list.
 */
package com.obletec.meb.pageload;

import com.obletec.meb.callback.BlockReader;

public final class PageLoader
{
	public int loadFlag;

	public String name = null;
	
	public int state = 0;
	
	public BlockReader listener = null;
	
	public int position = 0;
	
	public String[] pages = null;
	
	public String[] labels = null;
	
	public int count = 0;
	
	public PageLoader(String filename, String[] pageList, BlockReader reader)
	{
		name = filename;
		
		listener = reader;
		
		position = 0;
		
		state = 1;
		
		copyPages(pageList);
	}
	
	/**
	 * Copies element by element, so later changes to the caller's array do not reach pages. A null
	 * pageList throws NullPointerException.
	 */
	private void copyPages(String[] pageList)
	{
		int length = pageList.length;
		
		pages = new String[length];
		
		for (int i = 0; i < length; i++)
		{
			pages[i] = pageList[i];
		}
	}
}
