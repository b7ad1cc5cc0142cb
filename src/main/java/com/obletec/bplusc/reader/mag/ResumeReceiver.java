/*
 * Receiver that resumes reading on any broadcast unless the reader came from the login page. When
 * the menu is not visible, it updates the screen state before calling resumeReading.
 */
package com.obletec.bplusc.reader.mag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ResumeReceiver extends BroadcastReceiver
{
    ResumeReceiver(MagazineReader owner)
    {
        reader = owner;
    }

    final MagazineReader reader;

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        if (!reader.fromLoginPage)
        {
            if (!reader.menuVisible)
            {
                reader.updateScreenState();
            }

            reader.resumeReading();
        }
    }
}
