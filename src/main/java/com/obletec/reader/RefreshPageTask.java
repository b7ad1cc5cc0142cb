/*
 * When run, redraws the page with refreshPage(false), but only while flipDirection is CUR_PAGE, so
 * no refresh lands in the middle of a flip.
 */
package com.obletec.reader;

import com.obletec.reader.flip.PageDisplayMode.PageDirection;

final class RefreshPageTask implements Runnable {

    final BookReader reader;

    RefreshPageTask(BookReader readerPtr)
    { reader = readerPtr; }

    @Override
    public final void run()
    {
        if (reader.flipDirection == PageDirection.CUR_PAGE) {
            reader.refreshPage(false);
        }
    }
}
