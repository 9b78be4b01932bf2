// Stand-in for Aliyun player SDK 5.x (com.aliyun.player, not served by any registry): only the members this app calls.
package com.aliyun.player.bean;

/**
 * One info event: its code and its value (a position in ms for the position codes).
 */
public class InfoBean {
    private final InfoCode code;
    private final long extraValue;

    public InfoBean(InfoCode code, long extraValue) {
        this.code = code;
        this.extraValue = extraValue;
    }

    public InfoCode getCode() {
        return code;
    }

    public long getExtraValue() {
        return extraValue;
    }
}
