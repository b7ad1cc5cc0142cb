/*
 * Login callback that copies the content and chapter ids from bookInfo onto the reader and only
 * then calls loadMagazine.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.LoginCallback;

final class ContentLoadTask extends LoginCallback
{
    ContentLoadTask(MagazineReader owner)
    {
        reader = owner;
    }

    final MagazineReader reader;

    @Override
    public final void execute()
    {
        reader.contentId = reader.bookInfo.getContentId();
        reader.chapterId = reader.bookInfo.getChapterId();
        reader.loadMagazine();
    }
}
