/*
 * Stand-in for the Getui push SDK (com.igexin.sdk), which no registry serves. The push server
 * cannot be reached from this host: the client never gets a client id, push stays off and no
 * message is sent or received.
 */
package com.igexin.sdk.message;

/** The result of a command to the push service. */
public class GTCmdMessage {
    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
