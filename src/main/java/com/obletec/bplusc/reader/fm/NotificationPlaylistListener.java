package com.obletec.bplusc.reader.fm;

import com.obletec.utils.database.entity.RadioProgram;

/**
 * The radio notification shows the programme the radio has moved to, and whether a next one is
 * on air.
 */
final class NotificationPlaylistListener implements ProgramChangeListener {
    final RadioNotificationView view;

    NotificationPlaylistListener(RadioNotificationView view) {
        this.view = view;
    }

    @Override
    public final void onProgramChanged(RadioProgram program) {
        if (program == null) {
            return;
        }
        view.updateNotification(program);
        if (RadioFMService.getInstance() != null) {
            RadioFMService.getInstance().refreshNotification();
        }
    }
}
