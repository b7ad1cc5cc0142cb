/*
 * A login callback whose execute step only opens the reader's next chapter through
 * reader.openNextChapter.
 */
package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.login.LoginCallback;

final class LoginCallbackTask extends LoginCallback{
	/**
	 * 外部类引用
	 */
	final ComicReader reader;

	LoginCallbackTask(ComicReader reader){
		this.reader = reader;
	}
	
	@Override
	public void execute() {
		reader.openNextChapter();
	}
}
