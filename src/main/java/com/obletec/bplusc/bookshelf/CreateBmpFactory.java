package com.obletec.bplusc.bookshelf;

import android.app.Activity;
import android.content.Intent;

/**
 * The picture source of the web pages (an avatar or a picture for a post): a CoverImagePicker
 * under the web pages' names. startCapture takes a photo, startAlbum picks one from the gallery,
 * getImagePath reads the chosen file's path from the activity result.
 */
public class CreateBmpFactory extends CoverImagePicker {

    public CreateBmpFactory(Activity activity) {
        super(activity);
    }

    public final void startCapture(int requestCode) {
        takePhotoWithPermission(requestCode);
    }

    public final void startAlbum(int requestCode) {
        pickImage(requestCode);
    }

    public final String getImagePath(int requestCode, Intent data) {
        return getImagePathFromResult(requestCode, data);
    }
}
