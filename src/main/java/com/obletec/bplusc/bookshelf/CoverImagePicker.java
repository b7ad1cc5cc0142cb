/*
 * Gets a picture from the gallery or the camera, then turns the activity result into a file path
 * and a scaled bitmap. pickImage starts a gallery pick with request code 21.
 * takePhotoWithPermission hands off to CameraPermissionCallback, which fills photoFile and starts
 * the camera with code 20. getImagePathFromResult maps code 21 through the media store and code 20
 * to photoFile. decodeSampledBitmap scales against the screen size read in the constructor.
 */
package com.obletec.bplusc.bookshelf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.WindowManager;

import com.obletec.uilib.activity.ActivityStack;
import com.obletec.uilib.permission.PermissionUtils;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;

@NBSInstrumented
public class CoverImagePicker {
    private int requestCode;
    private int responseCode;
    Activity activity;
    File photoFile;

    int screenHeight;
    int screenWidth;

    /**
     * act must be non-null here, because the screen size is read from its window manager once, at
     * construction.
     */
    public CoverImagePicker(Activity act) {
        this.requestCode = 0;
        this.activity = act;
        this.responseCode = 0;
        final WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
        this.screenHeight = wm.getDefaultDisplay().getHeight();
        this.screenWidth = wm.getDefaultDisplay().getWidth();
    }

    public final void pickImage(int requestCode) {
        // The requestCode argument travels only as an extra, and the result always comes back with
        // code 21. No intent is started when activity is null.
        final Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("intent_key_request_code", requestCode);
        intent.putExtra("intent_key_response_code", 3);
        if (this.activity != null) {
            this.activity.startActivityForResult(intent, 21);
        }
    }

    public final void takePhotoWithPermission(int requestCode) {
        // Without mounted external storage no file can be created for the photo, so a toast is
        // shown instead of asking for the permission.
        final boolean exist = Environment.getExternalStorageState().equals("mounted");
        if (exist) {
            if (this.activity == null) {
                this.activity = ActivityStack.getInstance().getCurrentActivity();
            }
            PermissionUtils.requestPermissions(this.activity, new CameraPermissionCallback(this, requestCode), "android.permission.CAMERA");
        } else {
            ToastUtil.showToastWithDuration(this.activity, this.activity.getString(R.string.sd_card_not_exist), 1);
        }
    }

    public final String getImagePathFromResult(int requestCode, Intent data) {
        // For code 21 the method returns an empty string when the intent has no URI, and the path
        // itself for a file URI. Otherwise it returns the _data column of the first row of a media
        // query, or null when the query fails or finds no row.
        if (requestCode == 21) {
            if (data != null) {
                data.getData();

                final Uri resolveUri = resolveImageUri(data);
                if (resolveUri == null) {
                    return "";
                }
                if ("file".equalsIgnoreCase(resolveUri.getScheme())) {
                    return resolveUri.getPath();
                }

                final String[] projection = {"_data"};
                Cursor cursor = null;
                if (this.activity != null) {
                    try {
                        cursor = this.activity.getContentResolver().query(resolveUri, projection, null, null, null);
                    }
                    catch (Exception localCursorException) {
                        localCursorException.printStackTrace();
                    }
                }
                if (cursor != null) {
                    final String path = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(projection[0])) : null;
                    cursor.close();
                    return path;
                }
            }
        }
        else if (requestCode == 20 && this.photoFile != null && 
            this.photoFile.exists() && this.photoFile.length() > 1024L) {
            // For code 20, a photo file of 1024 bytes or less is treated as not taken, and the
            // method falls through to null.
            return this.photoFile.getAbsolutePath();
        }

        return null;
    }

    private Uri resolveImageUri(Intent intent) {
        Uri uri = intent.getData();

        intent.getType();
        if (uri == null) {
            return null;
        }
        // Because && binds tighter than ||, only the .png case needs a file scheme; any URI ending
        // in .jpg or .jpeg is also looked up in the media store.
        if (
                ((uri.getScheme().equals("file")) && (uri.toString().endsWith(".png"))) ||
                        (uri.toString().endsWith(".jpg")) ||
                        (uri.toString().endsWith(".jpeg"))) {
            String path = uri.getEncodedPath();

            if (path != null) {
                // 将文件路径转换为媒体库中的content uri
                path = Uri.decode(path);
                // The decoded path is matched against the DATA column of external images to find
                // that image's row id.
                final ContentResolver cr = this.activity.getContentResolver();
                final StringBuffer buff = new StringBuffer();
                buff.append("(" + MediaStore.Images.ImageColumns.DATA + "=").append("?").append(")");
                Cursor cur = null;

                try {
                    cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, buff.toString(), new String[]{path}, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                int index = 0;
                if (cur != null) {
                    cur.moveToFirst();
                    // The loop keeps the id of the last matching row.
                    while (!cur.isAfterLast()) {
                        index = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID));
                        cur.moveToNext();
                    }
                    cur.close();
                }

                // An id of 0 stands for no match and leaves the original URI in place. A row with
                // id 42, for example, yields the images media content URI ending in /42.
                if (index != 0) {
                    uri = Uri.parse("content://media/external/images/media/" + index);
                    if (uri != null) {
                        return uri;
                    }
                }
            }
        }

        return uri;
    }

    /**
     * Decodes in two passes: the first reads only the bounds, the second decodes with the chosen
     * sample size. The sample size is the larger ratio, or 2 when that ratio is smaller than 2.
     * Example on a 1080x1920 screen: 4320x4000 gives ratios 4 and
     * 2, so 4. 3000x4000 gives 2 and 2, so 2.
     */
    public final Bitmap decodeSampledBitmap(String picturePath)
    {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        NBSBitmapFactoryInstrumentation.decodeFile(picturePath, options);
        // Integer division truncates, so a picture smaller than the screen in one dimension gives
        // a ratio of 0 there.
        final int heightRatio = options.outHeight / this.screenHeight;
        final int widthRatio = options.outWidth / this.screenWidth;
        int value = 0;
        // The first branch applies only when the two ratios differ and the smaller one is at least
        // 1. Example: a 540x960 picture on a 1080x1920 screen gives 0 and 0, so the second branch
        // picks 2.
        if ((widthRatio > 0) & (heightRatio > widthRatio) | (heightRatio > 0) & (widthRatio > heightRatio)) {
            value = widthRatio >= heightRatio ? widthRatio : heightRatio;
        }
        else {
            value = Math.max(2, Math.max(widthRatio, heightRatio));
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = value;
        return NBSBitmapFactoryInstrumentation.decodeFile(picturePath, options);
    }
}
