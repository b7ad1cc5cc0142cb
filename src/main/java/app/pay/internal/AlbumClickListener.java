/*
 * Click handler for the album row of AvatarPickerDialog. It dismisses the dialog if it is showing,
 * then calls the listener's onPickAlbum when a listener is set.
 */
package app.pay.internal;

import android.view.View;

final class AlbumClickListener implements View.OnClickListener {

    private AvatarPickerDialog dialog;

    AlbumClickListener(AvatarPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if(dialog.listener != null) {
            dialog.listener.onPickAlbum();
        }
    }

}
