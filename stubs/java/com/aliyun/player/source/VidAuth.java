// Stand-in for Aliyun player SDK 5.x (com.aliyun.player, not served by any registry): only the members this app calls.
package com.aliyun.player.source;

/**
 * Plays a video by id and play auth as the app's server hands them out. This stand-in plays the
 * play auth itself when it is a URL (the server returns the media URL as PlayAuth), else the vid
 * when that is a URL.
 */
public class VidAuth {
    private String vid;
    private String playAuth;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getPlayAuth() {
        return playAuth;
    }

    public void setPlayAuth(String playAuth) {
        this.playAuth = playAuth;
    }
}
