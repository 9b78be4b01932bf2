// Stand-in for Aliyun player SDK 5.x (com.aliyun.player, not served by any registry): only the members this app calls.
package com.aliyun.player.nativeclass;

import java.util.ArrayList;
import java.util.List;

/**
 * What prepare() learned about the video: its streams.
 */
public class MediaInfo {
    private final List<TrackInfo> trackInfos;

    public MediaInfo(List<TrackInfo> trackInfos) {
        this.trackInfos = trackInfos != null ? trackInfos : new ArrayList<TrackInfo>();
    }

    public List<TrackInfo> getTrackInfos() {
        return trackInfos;
    }
}
