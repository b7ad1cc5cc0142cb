package com.obletec.bplusc.reader.fm;

/**
 * Loads a station from its first page (RadioFMService.loadPrograms runs it on a worker thread):
 * the last listened programme, then the programme list.
 */
final class LoadProgramsRunnable implements Runnable {
    final RadioFMService service;

    LoadProgramsRunnable(RadioFMService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        RadioFMService.resetStartPage(service);
        RadioFMService.requestProgramInfo(service);
        RadioFMService.requestProgramPage(service);
    }
}
