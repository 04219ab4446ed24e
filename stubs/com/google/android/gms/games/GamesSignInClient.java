// Stand-in for Play Games' GamesSignInClient: answers whether the device's player is signed in.
package com.google.android.gms.games;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {
    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(PlayGames.signedInPlayer != null));
    }

    /** The sign-in screen; no one is at this device to sign in, so the state stays as it is. */
    public Task<AuthenticationResult> signIn() {
        Log.i(PlayGames.TAG, "sign-in asked for");
        return isAuthenticated();
    }
}
