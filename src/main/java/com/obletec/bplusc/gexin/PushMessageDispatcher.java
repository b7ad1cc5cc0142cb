/*
 * Queues push commands and message strings and starts a fresh thread per item to process it. Each
 * queue is locked both when an item is offered and by its task, so tasks consume items one at a
 * time in arrival order.
 */
package com.obletec.bplusc.gexin;

import android.content.Context;

import java.util.LinkedList;

/**
 * 个推消息分派器
 */
public final class PushMessageDispatcher {
    LinkedList<GexinMarker> pendingCommands;

    LinkedList<String> pendingMessages;

    GexinRegistrar sender;

    PushNotifier notifier;

    public Thread workerThread;

    private Context context;

    public PushMessageDispatcher(Context context) {
        this.context = context;
        this.sender = GexinRegistrar.getInstance(context);
        this.notifier = PushNotifier.getInstance(context);
        this.pendingCommands = new LinkedList<GexinMarker>();
        this.pendingMessages = new LinkedList<String>();
    }

    /**
     * Field initialisers run before the constructor body, and every thread started later shares
     * these two Runnables.
     */
    private Runnable commandTask = new PendingCommandTask(this);

    private Runnable messageTask = new MessageTask(this);

    public final void enqueueCommand(GexinMarker marker) {
        synchronized (this.pendingCommands) {
            this.pendingCommands.offer(marker);
        }
        try {
            // workerThread keeps only the latest command thread; message threads are not kept.
            this.workerThread = new Thread(commandTask);
            this.workerThread.start();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void enqueueMessage(String message) {
        synchronized (this.pendingMessages) {
            this.pendingMessages.offer(message);
        }
        new Thread(messageTask).start();
    }
}
