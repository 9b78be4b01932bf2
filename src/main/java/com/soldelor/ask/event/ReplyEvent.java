package com.soldelor.ask.event;

/**
 * The teacher tapped reply on the question details screen; the reply panel offers its choices.
 */
public class ReplyEvent {
}
