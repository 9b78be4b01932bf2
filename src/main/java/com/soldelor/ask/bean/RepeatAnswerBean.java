package com.soldelor.ask.bean;

/**
 * A published answer that can be chosen as the reply to a repeated question (repeat_list.php).
 * selected is the local check state in the list.
 */
public class RepeatAnswerBean {

    private String id;
    private String title;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
