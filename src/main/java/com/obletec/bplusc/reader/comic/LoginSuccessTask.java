/*
 * A login callback whose execute step only opens the previous chapter through
 * ComicReader.openPreviousChapter.
 */
package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.login.LoginCallback;

final class LoginSuccessTask extends LoginCallback{
	/**
	 * 外部类引用
	 */
	final ComicReader reader;

	LoginSuccessTask(ComicReader reader){
		this.reader = reader;
	}
	
	@Override
	public void execute() {
		ComicReader.openPreviousChapter(reader);
	}
}
