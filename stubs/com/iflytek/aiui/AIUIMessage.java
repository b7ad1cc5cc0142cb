/*
 * Stand-in for the iFlytek AIUI SDK (com.iflytek.aiui), which no registry serves. The AIUI service
 * (voice understanding in iFlytek's cloud) cannot be reached from this host.
 */
package com.iflytek.aiui;

/** A command to the AIUI agent. */
public class AIUIMessage {
    public int msgType;
    public int arg1;
    public int arg2;
    public String params;
    public byte[] data;

    public AIUIMessage(int msgType, int arg1, int arg2, String params, byte[] data) {
        this.msgType = msgType;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.params = params;
        this.data = data;
    }
}
