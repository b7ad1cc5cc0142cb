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
     * Inside the transaction removeSessions and insertSession rethrow their errors, so a failed
     * clear or insert rolls back the whole replace.
     */
    @Override
    public final void run() {
        owner.removeSessions(key);

        for (ChatSession chatSessions : (List<ChatSession>) sessions) {
            owner.insertSession(chatSessions);
        }
    }
}
