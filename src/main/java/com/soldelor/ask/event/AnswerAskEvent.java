package com.soldelor.ask.event;

/**
 * A follow-up question was tapped in the follow-up tree; the details screen opens it.
 */
public class AnswerAskEvent {

    private final String repeatId;

    /**
     * @param repeatId the id of the tapped follow-up question
     */
    public AnswerAskEvent(String repeatId) {
        this.repeatId = repeatId;
    }

    public String getRepeatId() {
        return repeatId;
    }
}
