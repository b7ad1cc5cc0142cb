/*
 * Callback reporting progress as a whole-number percentage of work done.
 */
package com.obletec.meb.callback;

public interface ProgressListener 
{
	void onProgress(int percentDone);
}
