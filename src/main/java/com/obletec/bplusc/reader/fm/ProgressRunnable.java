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
        RadioPanel panel = RadioFMService.getPanel();
        try {
            if (!service.isMediaPlaying()) {
                return;
            }
            if (panel != null) {
                panel.showProgress(service.mediaPlayer.getCurrentPosition(), service.mediaPlayer.getDuration());
            }
        } catch (IllegalStateException e) {
            return;
        }
        if ("7".equals(RadioPlayerManager.getInstance().getContentType())) {
            service.handler.postDelayed(this, 1000L);
        }
    }
}
