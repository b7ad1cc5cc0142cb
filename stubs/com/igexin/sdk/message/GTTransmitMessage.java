/*
 * Stand-in for the Getui push SDK (com.igexin.sdk), which no registry serves. The push server
 * cannot be reached from this host: the client never gets a client id, push stays off and no
 * message is sent or received.
 */
package com.igexin.sdk.message;

/** A message passed through to the app, with its payload. */
public class GTTransmitMessage {
    private final byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
