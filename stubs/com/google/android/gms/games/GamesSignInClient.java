// Stand-in for Play Games' GamesSignInClient: answers whether the device's player is signed in.
package com.google.android.gms.games;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {
    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(PlayGames.signedInPlayer != null));
    }

    /** The sign-in screen: it answers once the player signs in (a test's PlayGames.setSignedIn(true)). */
    public Task<AuthenticationResult> signIn() {
        Log.i(PlayGames.TAG, "sign-in asked for");
        if (PlayGames.signedInPlayer != null) {
            return isAuthenticated();
        }
        TaskCompletionSource<AuthenticationResult> prompt = new TaskCompletionSource<>();
        PlayGames.openPrompts.add(prompt);
        return prompt.getTask();
    }
}
