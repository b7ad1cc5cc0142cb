/*
 * Takes one queued push string from the dispatcher, parses it into push entries and routes them. A
 * single entry goes to the notifier or the push store according to its type and category, and
 * several entries open the multi-item view together. The queue stays locked for the whole run, so
 * messages are handled one at a time.
 */
package com.obletec.bplusc.gexin;

import java.util.LinkedList;

import org.json.JSONException;

import com.obletec.utils.database.framework.entity.GexinPush;
import com.obletec.utils.database.repository.GexinPushStore;

final class MessageTask implements Runnable {
    final PushMessageDispatcher dispatcher;

    MessageTask(PushMessageDispatcher pushmessagedispatcher) {
        dispatcher = pushmessagedispatcher;
    }

    @Override
    public final void run() {
        synchronized (dispatcher.pendingMessages) {
            PushNotifier notifier = this.dispatcher.notifier;
            // Each run removes exactly one message, matching the one thread started per enqueue.
            String string = this.dispatcher.pendingMessages.poll();
            MessageParser parser;
            try {
                parser = new MessageParser(string);
            }
            catch (JSONException _ex) {
                _ex.printStackTrace();
                return;
            }
            LinkedList<GexinPush> linkedlist = parser.getMessages();

            if (linkedlist.size() == 0) {
                return;
            }

            // Branches are tested in order, so type 5 or 6 with category 3 is stored rather than
            // opened; any other single-entry type is ignored.
            if (linkedlist.size() == 1) {
                GexinPush core_push = linkedlist.get(0);
                if ("1".equals(core_push.getMessageType())
                        || "2".equals(core_push.getMessageType())) {
                    notifier.openNewsPaper(core_push);
                } else if ("3".equals(core_push.getCategory())
                        && ("5".equals(core_push.getMessageType())
                        || "6".equals(core_push.getMessageType()))) {
                    // Stored pushes get the current time in milliseconds as text and a read flag
                    // of "0".
                    core_push.setReceiveTime(String.valueOf(System.currentTimeMillis()));
                    core_push.setReadFlag("0");
                    GexinPushStore.getInstance().insertPush(core_push);
                } else if ("5".equals(core_push.getMessageType())
                        || "6".equals(core_push.getMessageType())
                        || "3".equals(core_push.getMessageType())) {
                    notifier.openAbstractPaper(core_push);
                } else if ("7".equals(core_push.getMessageType())) {
                    notifier.handleLinkMessage(core_push);
                } else if ("8".equals(core_push.getMessageType())) {
                    notifier.showInteractNotification(core_push);
                }
            } else {
                notifier.openMultiNewsPaper(linkedlist);
            }
        }
    }
}
