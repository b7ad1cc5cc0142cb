/*
 * Run on a new thread by PlayerEngineImpl.play2, it drops any pending progress tick and queues a
 * fresh one a second later on the engine's handler.
 */
package com.obletec.bplusc.reader.listeningbook;

final class ProgressRestartTask implements Runnable {
    final PlayerEngineImpl engine;
    
    ProgressRestartTask(PlayerEngineImpl playerengineimpl) {
        engine = playerengineimpl;
    }

    @Override
    public final void run() {
        if (engine.handler != null && engine.progressTask != null) {
            engine.handler.removeCallbacks(engine.progressTask);
            engine.handler.postDelayed(engine.progressTask, 1000L);
        }
    }
}
