package com.obletec.bplusc.reader.fm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.utils.database.entity.RadioProgram;

/**
 * Each minute (and when the clock is set) the live radio ("6") follows its schedule: when the
 * live programme has ended and the next one is on air, that one becomes the current programme;
 * the panel's buttons are brought up to date in any case.
 */
final class TimeChangeReceiver extends BroadcastReceiver {
    final RadioFMService service;

    TimeChangeReceiver(RadioFMService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        RadioProgram current = service.currentProgram;
        if (current == null || !"6".equals(RadioPlayerManager.getInstance().getContentType())) {
            return;
        }
        boolean playingLive = service.playAddr != null && service.playAddr.equals(current.getPlayUrl());
        if (playingLive && !RadioUtils.isLive(current.getStartTime(), current.getEndTime())
                && service.hasNextOnAir()) {
            RadioFMService.moveToNextProgram(service);
            if (service.currentProgram != current) {
                service.playAddr = service.currentProgram.getPlayUrl();
                service.updateProgramInfo();
                RadioFMService.notifyProgramChanged(service);
            }
        }
        service.updateNavigation();
    }
}
