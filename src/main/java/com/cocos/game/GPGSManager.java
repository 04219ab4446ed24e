/*
 * Signs the player in to Play Games Services and then lets the game unlock achievements and read
 * the player's id and display name. Initialize builds the single instance, and its constructor
 * first checks for an existing sign-in. It starts an interactive sign-in only when that check does
 * not report the player as signed in. Either success sets m_isAuthenticated and then
 * asynchronously fills userId and userName. Until those callbacks run, the getters return empty
 * strings and claimAchievement does nothing.
 */
package com.cocos.game;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;

public class GPGSManager {

    /**
     * Written from task callbacks. It stays false if both the existing-session check and the
     * interactive sign-in fail.
     */
    private boolean m_isAuthenticated = false;
    private static GPGSManager Instance;
    private Activity activity;
    private GamesSignInClient gamesSignInClient;
    /**
     * Stay empty until a current-player request succeeds. A failed request leaves them empty.
     */
    private String userId = "", userName = "";

    private GPGSManager(Activity activity) {
        this.activity = activity;
        PlayGamesSdk.initialize(activity);

        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                        .requestScopes(Drive.SCOPE_APPFOLDER)
                        .build();
        gamesSignInClient = PlayGames.getGamesSignInClient(activity);
        gamesSignInClient.isAuthenticated()
                .addOnCompleteListener(isAuthenticatedTask -> {
                    // A failed task counts as signed out, so control falls through to the
                    // interactive sign-in.
                    boolean isAuthenticated =
                            (isAuthenticatedTask.isSuccessful() && isAuthenticatedTask.getResult().isAuthenticated());

                    if (isAuthenticated) {
                        m_isAuthenticated = true;
                        // Player details are requested only after sign-in is confirmed. The same
                        // request is repeated in the sign-in branch below.
                        PlayGames.getPlayersClient(activity).getCurrentPlayer().addOnCompleteListener(task -> {
                            if (task.isSuccessful()) {
                                userId = task.getResult().getPlayerId();
                                userName = task.getResult().getDisplayName();
                            }
                        });
                        // Continue with Play Games Services
                    } else {
                        // Not signed in yet, ask the player to sign in.
                        gamesSignInClient.signIn().addOnCompleteListener(signInTask -> {
                            if (signInTask.isSuccessful() && signInTask.getResult().isAuthenticated()) {
                                m_isAuthenticated = true;
                                PlayGames.getPlayersClient(activity).getCurrentPlayer().addOnCompleteListener(task -> {
                                    if (task.isSuccessful()) {
                                        userId = task.getResult().getPlayerId();
                                        userName = task.getResult().getDisplayName();
                                    }
                                });
                            }
                        });
                    }
                });
    }

    /**
     * Nothing is unlocked while signed out, and the call is not queued for later.
     */
    public void claimAchievement(String achievementId) {
        if (m_isAuthenticated) {
            PlayGames.getAchievementsClient(activity).unlock(achievementId);
        }
    }

    /**
     * Each call replaces the previous instance and starts a new sign-in check. getInstance returns
     * null until this has run.
     */
    public static void Initialize(Activity activity) {
        Instance = new GPGSManager(activity);
    }

    public static GPGSManager getInstance() {
        return Instance;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
