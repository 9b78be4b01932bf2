package com.soldelor.ask.event;

/**
 * A user's public data changed; the profile screen reloads part of it.
 */
public class UpdateUserDataEvent {

    private final int status;

    /**
     * @param status 1 = reload the profile, 2 = reload the multi-person experience list
     */
    public UpdateUserDataEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
