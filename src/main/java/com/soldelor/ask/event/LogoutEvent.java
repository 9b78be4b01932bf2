package com.soldelor.ask.event;

/**
 * The server rejected the session token; MainActivity clears the local session and restarts.
 */
public class LogoutEvent {
}
