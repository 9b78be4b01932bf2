package com.soldelor.ask.event;

/**
 * The teacher chose an existing answer for a repeated question; the reply panel links it.
 */
public class RepeatedQuestionsEvent {

    private final String id;

    /**
     * @param id the id of the chosen answer (repeat_list.php item id)
     */
    public RepeatedQuestionsEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
