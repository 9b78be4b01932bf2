// Stand-in for Aliyun player SDK 5.x (com.aliyun.player, not served by any registry): only the members this app calls.
package com.aliyun.player;

import com.aliyun.player.source.VidAuth;

/**
 * The player made by AliPlayerFactory; it also plays VOD sources.
 */
public interface AliPlayer extends IPlayer {
    void setDataSource(VidAuth source);
}
