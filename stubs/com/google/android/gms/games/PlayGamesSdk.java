// Stand-in for the Play Games SDK's start.
package com.google.android.gms.games;

import android.content.Context;
import android.util.Log;

public class PlayGamesSdk {
    /**
     * Only logs here; the real call starts the Play Games SDK.
     */
    public static void initialize(Context context) {
        Log.i(PlayGames.TAG, "initialize");
    }
}
