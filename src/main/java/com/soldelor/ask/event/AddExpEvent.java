package com.soldelor.ask.event;

/**
 * Something of the user's was added or changed (an experience, a question, an answer); the
 * course question list reloads. The only subscriber reloads whatever the kind, so the kind is
 * not kept.
 */
public class AddExpEvent {

    /**
     * @param type what was added: 1 = single experience, 2 = multi-person experience,
     *             3 = question, follow-up or answer
     */
    public AddExpEvent(int type) {
    }
}
