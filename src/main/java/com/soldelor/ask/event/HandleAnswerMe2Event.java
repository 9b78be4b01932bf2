package com.soldelor.ask.event;

/**
 * A "me too" request was handled or an answer changed; the screens listing "me too" requests
 * reload.
 */
public class HandleAnswerMe2Event {
}
