package com.obletec.message.model;

/**
 * One message of a conversation as the chat screen shows it: who sent it to whom, the text, when
 * it was sent, the avatar shown beside it, whether it came from the other user, and its sending
 * state ("0" sent, "1" sending, "2" failed).
 */
public class ChatMessage {

    public String msgId;
    public String sendMsisdn;
    public String recMsisdn;
    public String message;
    public String sendTime;
    public String avatar;
    public boolean isReceived;
    public String sendStatus;
}
