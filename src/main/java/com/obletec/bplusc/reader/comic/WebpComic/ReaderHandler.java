/*
 * Handler bound to a caller-supplied Looper, adding no message handling of its own.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import android.os.Handler;
import android.os.Looper;

final class
	ReaderHandler extends Handler {

ReaderHandler ( Looper looper ) {
	super( looper );
}

}
