/*
 * Timer callback: onProgress receives milliseconds, and onFinished signals completion.
 */
package com.obletec.reader.tts;

public interface TtsTimerCallback
{
	void onProgress(long millis);

	void onFinished();
}
