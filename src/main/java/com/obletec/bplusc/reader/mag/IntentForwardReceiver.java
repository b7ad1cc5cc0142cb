/*
 * Broadcast receiver that forwards each intent it receives, whatever its action, to the static
 * MagazineReader.handleAudioFocusChange together with the owning reader.
 */
package com.obletec.bplusc.reader.mag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class IntentForwardReceiver extends BroadcastReceiver
{
    IntentForwardReceiver(MagazineReader owner)
    {
        reader = owner;
    }

    final MagazineReader reader;

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        MagazineReader.handleAudioFocusChange(reader, intent);
    }
}
