package com.obletec.bplusc.bookshelf;

import android.app.Activity;
import android.view.View;

/**
 * The web pages' "take a photo / choose from the album" menu: the AlbumCapturePopup, whose two
 * rows (R.id.capture_layout, R.id.album_layout) report to the given click listener.
 */
public class ChooseImageMenu extends AlbumCapturePopup {

    public ChooseImageMenu(Activity context, View.OnClickListener listener) {
        super(context, listener);
    }
}
