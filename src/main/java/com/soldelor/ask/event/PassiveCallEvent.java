package com.soldelor.ask.event;

/**
 * An incoming call arrived through the call signalling; MainActivity opens the call screen (or
 * sends the call broadcast when the screen is off) with the extra as CALL_INFO.
 */
public class PassiveCallEvent {

    private final String extra;

    /**
     * @param extra the call information sent along by the caller (a CallingBean as JSON)
     */
    public PassiveCallEvent(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }
}
