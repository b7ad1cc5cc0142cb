/*
 * Runnable that calls ErrorNotifier.showError with the index stored at construction, obtaining the
 * notifier from the reader's application context.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.meb.drm.ErrorNotifier;

final class PageIndexRunnable implements Runnable
{
    PageIndexRunnable(MagazineReader owner, int i)
    {
        reader = owner;
        pageIndex = i;
    }

    final MagazineReader reader;
    final int pageIndex;

    @Override
    public final void run()
    {
        ErrorNotifier.getInstance(reader.appContext)
            .showError(pageIndex);
    }
}
