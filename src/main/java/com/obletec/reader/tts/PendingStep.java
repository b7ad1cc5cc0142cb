package com.obletec.reader.tts;

/**
 * What the player waits for while a role check is pending (TTSPlayer.pendingErrorCode); 0 means
 * nothing is pending. The answer of the check decides the next step: a subscription tip for a
 * smart role, the subscription dialog after a login, the subscription page for a role switch, or
 * the error dialog with a retry.
 */
final class PendingStep {

    static final int ROLE_CHECK = 1;

    static final int LOGIN = 2;

    static final int ROLE_SWITCH = 3;

    static final int RETRY = 4;

    private PendingStep() {
    }
}
