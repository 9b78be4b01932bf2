// Stand-in for Aliyun player SDK 5.x (com.aliyun.player, not served by any registry): only the members this app calls.
package com.aliyun.player;

import android.content.Context;

/**
 * Makes players.
 */
public class AliPlayerFactory {

    public static AliPlayer createAliPlayer(Context context) {
        return new StandInAliPlayer(context);
    }
}
