package com.obletec.bplusc.presenter.model.message;

import org.simpleframework.xml.Root;

/**
 * One message of a conversation between two users, in the UserMessage form.
 */
@Root(name = "UserMessage", strict = false)
public class ChatUserMessage extends UserMessage {
}
