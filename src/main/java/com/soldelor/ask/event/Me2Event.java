package com.soldelor.ask.event;

/**
 * A "me too" request between multi-person experiences was sent or handled; screens listing
 * those requests reload.
 */
public class Me2Event {
}
