package com.obletec.bplusc.reader.fm;

/**
 * While an FM programme ("7") plays, shows its position and length on the panel once a second
 * (RadioFMService.cancelProgressUpdate stops it).
 */
final class ProgressRunnable implements Runnable {
    final RadioFMService service;

    ProgressRunnable(RadioFMService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        if (service.mediaPlayer == null || service.playState != 2) {
            return;
        }
        RadioPanel panel = RadioFMService.getPanel();
        if (panel != null) {
            try {
                panel.showProgress(service.mediaPlayer.getCurrentPosition(), service.mediaPlayer.getDuration());
            } catch (IllegalStateException e) {
                return;
            }
        }
        if ("7".equals(RadioPlayerManager.getInstance().getContentType())) {
            service.handler.postDelayed(this, 1000L);
        }
    }
}
