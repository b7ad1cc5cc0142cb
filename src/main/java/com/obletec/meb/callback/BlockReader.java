/*
 * Callback handed each loaded data block; it may throw any exception.
 */
package com.obletec.meb.callback;

import com.obletec.meb.pageload.DataBlock;

public interface BlockReader
{
	void readBlock(DataBlock block) throws Exception;
}
