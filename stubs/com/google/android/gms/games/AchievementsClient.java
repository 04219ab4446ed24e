// Stand-in for Play Games' AchievementsClient: an unlock is recorded in the log for the signed-in player.
package com.google.android.gms.games;

import android.util.Log;

public class AchievementsClient {
    public void unlock(String achievementId) {
        if (PlayGames.signedInPlayer == null) {
            Log.w(PlayGames.TAG, "unlock " + achievementId + " refused: not signed in");
            return;
        }
        Log.i(PlayGames.TAG, "achievement unlocked " + achievementId + " for " + PlayGames.signedInPlayer.getPlayerId());
    }
}
