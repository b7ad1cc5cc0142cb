/*
 * Handles the two choices of the avatar picker dialog. Take photo launches the camera, which
 * writes to the activity's capture URI, under request code 1. Pick album launches the gallery
 * image picker under request code 0. Both results come back to the owning activity.
 */
package app.pay.internal;

import android.Manifest;
import android.content.Intent;
import android.provider.MediaStore;

import com.cmcc.migusso.sdk.activity.UserManageActivity;
import com.cmcc.util.LogUtil;

final class AvatarPickCallback implements AvatarPickerDialog.Callback2 {
    private AvatarClickListener owner;

    AvatarPickCallback(AvatarClickListener owner) {
        this.owner = owner;

    }

    @Override
    public final void onTakePhoto() {
        // If the permission check fails, this method does nothing further.
        if (UserManageActivity.checkPermission(owner.activity, owner.activity.context, Manifest.permission.CAMERA)) {
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, UserManageActivity.getCaptureUri(owner.activity));
                owner.activity.startActivityForResult(intent, 1);
            } catch (Exception e) {
                LogUtil.debug("permission CAMERA not granted");
                owner.activity.showToast("请开启相机权限");
            }
        }
    }

    @Override
    public final void onPickAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        owner.activity.startActivityForResult(intent, 0);
    }

}
