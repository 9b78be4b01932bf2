package com.soldelor.ask.event;

/**
 * A call was settled; the call lists and the message list reload.
 */
public class UpdateCallAndMsgEvent {
}
