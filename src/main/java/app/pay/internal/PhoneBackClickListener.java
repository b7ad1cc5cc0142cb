/*
 * Click listener that calls closeActivity on the phone input activity for any click, rather than
 * finishing it directly.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migusso.sdk.activity.AbstractInputPhoneActivity;

public final class PhoneBackClickListener implements View.OnClickListener {
    private AbstractInputPhoneActivity activity;

    public PhoneBackClickListener(AbstractInputPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.closeActivity();
    }
}
