package com.obletec.bplusc.reader.fm;

/**
 * The FM screen ("7") comes back: the position of the programme playing is stored, and the
 * service's state (list, programme, play button, progress) is shown again.
 */
final class RadioServiceSyncTask implements Runnable {
    final RadioFMService service;

    RadioServiceSyncTask(RadioFMService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        try {
            if (service.currentProgram != null && service.isMediaPlaying()) {
                service.currentProgram.setPlayPosition("" + service.mediaPlayer.getCurrentPosition());
                service.saveProgress();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        service.handler.sendEmptyMessage(RadioHandler.SYNC);
    }
}
