package com.soldelor.ask.event;

/**
 * A follow-up question was answered; the list of pending follow-ups reloads.
 */
public class HandleAnswerAskEvent {
}
