// Stand-in for Play Games sign-in: a player is signed in on this device, unless a test's own call signs out.
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;

public class PlayGames {
    static final String TAG = "PlayGames";
    static Player signedInPlayer;
    /** Sign-in screens still open, each answered when the player signs in. */
    static final List<TaskCompletionSource<AuthenticationResult>> openPrompts = new ArrayList<>();

    static {
        setSignedIn(true);
    }

    /** A test's own call: signs the device's player in or out. */
    public static void setSignedIn(boolean signedIn) {
        signedInPlayer = signedIn ? new Player("g07100015", "Player One") : null;
        if (signedIn) {
            openPrompts.forEach(prompt -> prompt.setResult(new AuthenticationResult(true)));
            openPrompts.clear();
        }
    }

    /**
     * The activity is ignored here; the real SDK ties each client to it.
     */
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
