package com.soldelor.ask.event;

/**
 * A call ended or was settled; the call lists and the message list reload.
 */
public class UpdateCallAndMsgEvent {
}
