package com.soldelor.ask.event;

/**
 * The call signalling connection was logged out (for example by a sign-in elsewhere).
 */
public class SignalLogoutEvent {
}
