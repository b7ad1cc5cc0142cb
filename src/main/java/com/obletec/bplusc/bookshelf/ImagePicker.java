package com.obletec.bplusc.bookshelf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * The picture source of the avatar screens and the comment editor: a CoverImagePicker under their
 * names. recaptureImage takes another photo, cropImage picks another picture from the gallery,
 * the path getters read the chosen file from the activity result, loadBitmap decodes it at a size
 * fit for the screen.
 */
public class ImagePicker extends CoverImagePicker {

    public ImagePicker(Activity activity) {
        super(activity);
    }

    public final void recaptureImage(int requestCode) {
        takePhotoWithPermission(requestCode);
    }

    public final void capturePhoto(int requestCode) {
        takePhotoWithPermission(requestCode);
    }

    public final void cropImage(int requestCode) {
        pickImage(requestCode);
    }

    public final String getPickedPath(int requestCode, Intent data) {
        return getImagePathFromResult(requestCode, data);
    }

    public final String getBitmapFilePath(int requestCode, Intent data) {
        return getImagePathFromResult(requestCode, data);
    }

    public final String getImagePath(int requestCode, Intent data) {
        return getImagePathFromResult(requestCode, data);
    }

    public final Bitmap loadBitmap(String path) {
        return decodeSampledBitmap(path);
    }
}
