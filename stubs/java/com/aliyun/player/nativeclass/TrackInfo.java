// Stand-in for Aliyun player SDK 5.x (com.aliyun.player, not served by any registry): only the members this app calls.
package com.aliyun.player.nativeclass;

/**
 * One selectable stream of the current video.
 */
public class TrackInfo {
    private final int index;
    private final String vodDefinition;

    public TrackInfo(int index, String vodDefinition) {
        this.index = index;
        this.vodDefinition = vodDefinition;
    }

    public int getIndex() {
        return index;
    }

    /** Definition name of a VOD stream ("SD", ...), null for a plain URL source. */
    public String getVodDefinition() {
        return vodDefinition;
    }
}
