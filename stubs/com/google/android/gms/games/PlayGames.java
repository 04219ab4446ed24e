// Stand-in for Play Games sign-in: a player is signed in on this device, unless a test's own call signs out.
package com.google.android.gms.games;

import android.app.Activity;

public class PlayGames {
    static final String TAG = "PlayGames";
    static Player signedInPlayer;

    static {
        setSignedIn(true);
    }

    /** A test's own call: signs the device's player in or out. */
    public static void setSignedIn(boolean signedIn) {
        signedInPlayer = signedIn ? new Player("g07100015", "Player One") : null;
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient();
    }
}
