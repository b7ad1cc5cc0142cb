/*
 * Runnable that the listener posts after a lift, lowering the needle again through playNeedleIn.
 */
package com.obletec.bplusc.reader.listeningbook.view;

/**
 * 拉杠重新开始时的任务
 */
final class NeedleRestartTask implements Runnable {
    final NeedleAnimListener listener;

    NeedleRestartTask(NeedleAnimListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.disc.playNeedleIn();
    }
}
