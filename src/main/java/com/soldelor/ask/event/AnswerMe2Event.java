package com.soldelor.ask.event;

/**
 * Asks the answer details screen to start its "me too" flow, as its own button does.
 */
public class AnswerMe2Event {
}
