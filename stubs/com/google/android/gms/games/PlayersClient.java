// Stand-in for Play Games' PlayersClient.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Answers at once from PlayGames' signed-in player.
 */
public class PlayersClient {
    public Task<Player> getCurrentPlayer() {
        Player player = PlayGames.signedInPlayer;
        return player != null ? Tasks.forResult(player) : Tasks.forException(new IllegalStateException("not signed in"));
    }
}
