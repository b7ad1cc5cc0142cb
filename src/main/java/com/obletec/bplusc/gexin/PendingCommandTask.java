/*
 * Removes one queued marker under the command queue lock and asks the registrar to register. The
 * marker's value is not passed on, and any exception just ends the run.
 */
package com.obletec.bplusc.gexin;

final class PendingCommandTask implements Runnable {
    final PushMessageDispatcher dispatcher;

    PendingCommandTask(PushMessageDispatcher pushmessagedispatcher) {
        dispatcher = pushmessagedispatcher;
    }

    @Override
    public final void run() {
        synchronized (dispatcher.pendingCommands) {
            try {
                final GexinRegistrar sender = dispatcher.sender;
                dispatcher.pendingCommands.poll();
                sender.register();
            }
            catch (Exception e) {
            }
        }
    }
}
