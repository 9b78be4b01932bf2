// Stand-in for Aliyun player SDK 5.x (com.aliyun.player, not served by any registry): only the members this app calls.
package com.aliyun.player.bean;

/**
 * Kinds of player info; getValue() is the raw number apps switch on.
 */
public enum InfoCode {
    /** A looping video starts again from 0. */
    LoopingStart(0),
    /** extraValue is the playback position in ms. */
    CurrentPosition(2);

    private final int value;

    InfoCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
