package com.obletec.bplusc.reader;

import com.obletec.meb.callback.PageListener;

/**
 * A reader's page listener, as its tools bar reports the page the user picked.
 */
public interface ReaderPageListener extends PageListener {
}
