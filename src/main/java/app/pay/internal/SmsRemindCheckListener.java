package app.pay.internal;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.widget.CompoundButton;

/**
 * Mirrors the checkbox state into smsRemindChecked, which SmsRemindConfirmListener later reads,
 * and swaps the button image. A ticked box shows the checked drawable wrapped by
 * DrawableCompat.wrap; an unticked box shows the unchecked drawable directly.
 */
final class SmsRemindCheckListener implements CompoundButton.OnCheckedChangeListener {
    private SmsRemindDialog dialog;

    SmsRemindCheckListener(SmsRemindDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            dialog.smsRemindChecked = true;
            Drawable input = DrawableCompat.wrap(dialog.checkedDrawable);
            dialog.checkBox.setButtonDrawable(input);
        } else {
            dialog.smsRemindChecked = false;
            dialog.checkBox.setButtonDrawable(dialog.uncheckedDrawable);
        }
    }
}
