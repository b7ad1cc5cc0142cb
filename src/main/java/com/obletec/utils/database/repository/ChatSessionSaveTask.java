package com.obletec.utils.database.repository;

import com.obletec.utils.database.framework.entity.ChatSession;

import java.util.List;

/**
 * ChatSessionSaveTask — clears the user's sessions, then inserts the given ones.
 */
final class ChatSessionSaveTask implements Runnable {
    final ChatSessionRepository owner;
    final String key;
    final List sessions;

    ChatSessionSaveTask(ChatSessionRepository repository, String keyword, List sessionList) {
        owner = repository;
        key = keyword;
        sessions = sessionList;
    }

    /**
     * removeSessions catches its own errors, so the inserts run even if clearing failed. A failed
     * insert returns -1 and the loop continues, so only part of the set may be stored.
     */
    @Override
    public final void run() {
        owner.removeSessions(key);

        for (ChatSession chatSessions : (List<ChatSession>) sessions) {
            owner.insertSession(chatSessions);
        }
    }
}
