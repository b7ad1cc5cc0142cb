package com.obletec.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** A change of the battery level: the page, whose footer shows it, is drawn again. */
final class BatteryReceiver extends BroadcastReceiver {
    final BookReader reader;

    BatteryReceiver(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            BookReader.markPageDirty(reader);
        }
    }
}
