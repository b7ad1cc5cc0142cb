/*
 * A Runnable that shows the reader's download_notenough_space string as a toast on the reader each
 * time it runs.
 */
package com.obletec.reader;

import com.obletec.utils.ToastUtil;

final class NotEnoughSpaceToast implements Runnable {
    final BookReader reader;

    NotEnoughSpaceToast(BookReader readerPtr)
    {
        super();
        reader = readerPtr;
    }

    @Override
    public final void run()
    {
        ToastUtil.showToast(reader,
                reader.getString(R.string.download_notenough_space));
    }
}
