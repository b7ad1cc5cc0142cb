/*
 * Handles the outcome of the camera permission request started by
 * CoverImagePicker.takePhotoWithPermission. On grant it creates a new randomly named .png file on
 * external storage and stores it in the owner's photoFile. It then starts the system capture
 * activity with request code 20, which getImagePathFromResult later matches to read that file. On
 * denial, or when the user chose never to ask again, it shows a rationale dialog.
 * CameraSettingClickListener, CameraCancelClickListener and CameraDialogCancelListener handle its
 * settings button, cancel button and back key, and all three hold the same dialog and activity.
 */
package com.obletec.bplusc.bookshelf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.uilib.dialog.ReaderAlertDialog;
import com.obletec.uilib.permission.PermissionCallback;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.web.R;

import java.io.File;
import java.util.UUID;

final class CameraPermissionCallback implements PermissionCallback{

    final int requestCode;
    
    final int responseCode;

    final CoverImagePicker owner;

     CameraPermissionCallback(CoverImagePicker owner, final int requestCode) {
        this.owner = owner;
        this.requestCode = requestCode;
        // Fixed at 3, the same response code pickImage puts in its gallery intent, so both picture
        // sources carry matching extras.
        this.responseCode = 3;
    }
    
    /**
     * Override method of {@linkplain PermissionCallback #onGranted}: start the
     * camera to take a photo when the camera permission is granted.
     */
    @Override
    public void onGranted() {
        // The owner's activity may be null, so it is refilled from the activity stack. If it is
        // still null, the camera is not started and nothing is reported.
        if(CameraPermissionCallback.this.owner.activity == null) {
        	CameraPermissionCallback.this.owner.activity = ActivityStack.getInstance().getCurrentActivity();
        }
        
        if(CameraPermissionCallback.this.owner.activity == null) {
        	return;
        }
        
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // photoFile is set before the launch because getImagePathFromResult reads it for code 20.
        // It only accepts the file once it exists and is larger than 1024 bytes.
        CameraPermissionCallback.this.owner.photoFile = new File(Environment.getExternalStorageDirectory(),UUID.randomUUID().toString() +".png");
        // From Android N the photo path is registered in MediaStore, and the returned content URI
        // is passed as the output target instead of a file URI. Older versions pass the file URI
        // directly. Both branches add the same extras and the same request code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, CameraPermissionCallback.this.owner.photoFile.toString());
            Uri uri = CameraPermissionCallback.this.owner.activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra("intent_key_request_code", requestCode);
            intent.putExtra("intent_key_response_code", responseCode);
            CameraPermissionCallback.this.owner.activity.startActivityForResult(intent, 20);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(CameraPermissionCallback.this.owner.photoFile));
            intent.putExtra("intent_key_request_code", requestCode);
            intent.putExtra("intent_key_response_code", responseCode);
            CameraPermissionCallback.this.owner.activity.startActivityForResult(intent, 20);
        }
    }

    /**
     * Override method of {@linkplain PermissionCallback #onDenied}: show the
     * permission dialog when the camera permission is denied.
     */
    @Override
    public void onDenied() {
        showPermissonRationaleDialog(CameraPermissionCallback.this.owner.activity);
    }

    /**
     * Override method of {@linkplain PermissionCallback #onNeverAsk}: show the
     * permission dialog when the camera permission is checked with option
     * "Never ask again." and denied.
     */
    @Override
    public void onNeverAsk() {
        showPermissonRationaleDialog(CameraPermissionCallback.this.owner.activity);
    }

    /**
     * Show permission rationale dialog, this dialog will guide user to setting
     * page for turning on the permission.
     * 
     * @param activity
     *            the activity instance
     */
    private void showPermissonRationaleDialog(Activity activity) {
        final ReaderAlertDialog dialog = new ReaderAlertDialog(activity, (byte) 0);
        dialog.setTitleRes(R.string.permission_dialog_title);
        // The camera permission text is inserted into the shared message template through
        // String.format.
        dialog.setMessage(String.format(AppConfig.getAppContext().getResources().getString(R.string.permission_dialog_message), 
                AppConfig.getAppContext().getResources().getString(R.string.permission_dialog_message_readCamera_permission)));
        final View.OnClickListener posListener = new CameraSettingClickListener(CameraPermissionCallback.this.owner, activity, dialog);
        final View.OnClickListener negListener = new CameraCancelClickListener(CameraPermissionCallback.this.owner, activity, dialog);
        dialog.setPositiveButton(R.string.permission_dialog_positive_button, posListener).
               setNegativeButton(R.string.permission_dialog_negative_button, negListener);
        // The show event is logged here, before the dialog appears; the three handlers log the
        // matching setting or cancel events.
        PerformanceTracker.trackEvent(activity,
                "CMReaderAlertDialog_onClick_CAMERA");
        dialog.setBackListener(new CameraDialogCancelListener(CameraPermissionCallback.this.owner, activity, dialog));
        dialog.show();
    }

}
