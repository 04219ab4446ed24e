/*
 * Checks the analytics, Play Games and share paths end to end. Each test sends bridge calls
 * through ScriptSide, then reads the lines logged under the FirebaseAnalytics, ByteBrew,
 * AppEventsLogger and PlayGames tags. It also reads GPGSManager's player fields, or the file and
 * intent the share produced. Tests that sign the player out flip the static PlayGames.setSignedIn
 * state and idle the main looper to let pending results arrive.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.SurfaceView;

import com.google.android.gms.games.PlayGames;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsGamesShareTest {
    private final ScriptSide script = new ScriptSide();

    @After
    public void stop() {
        // setSignedIn is static, so a test that signs out would otherwise leave the next test
        // signed out.
        PlayGames.setSignedIn(true);
        script.stop();
    }

    @Test
    public void analyticsReachFirebaseByteBrewAndFacebook() {
        // params is a JSON string nested inside the outer JSON, so its quotes are escaped twice:
        // once for Java and once for JSON.
        script.start().call("logEvent",
                "{\"name\":\"level-up now\",\"params\":\"{\\\"level\\\":3,\\\"mode\\\":\\\"hard\\\",\\\"ratio\\\":0.5}\"}");
        // The name "level-up now" is logged as level_up_now: the hyphen and the space each became
        // an underscore before reaching Firebase, ByteBrew and Facebook.
        assertTrue(ScriptSide.logs("FirebaseAnalytics").contains("event level_up_now level=3 mode=hard ratio=0.5"));
        assertTrue(ScriptSide.logs("ByteBrew").contains("custom event level_up_now"));
        assertTrue(ScriptSide.logs("AppEventsLogger").contains("event level_up_now level=3 mode=hard ratio=0.5"));

        script.call("logEventBB", "{\"name\":\"shop_open\",\"params\":\"tab=gems;\"}");
        // For logEventBB, params is passed as plain text ("tab=gems;") and appended unchanged
        // after the event name.
        assertTrue(ScriptSide.logs("ByteBrew").contains("custom event shop_open tab=gems;"));
        script.call("logScreen", "shop");
        // One argument fills both screen_class and screen_name of a screen_view event.
        assertTrue(ScriptSide.logs("FirebaseAnalytics").contains("event screen_view screen_class=shop screen_name=shop"));
        script.call("setUserProperty", "{\"name\":\"mode\",\"value\":\"hard\"}");
        assertTrue(ScriptSide.logs("FirebaseAnalytics").contains("user property mode=hard"));
    }

    @Test
    public void badAnalyticsInputIsDroppedWithoutACrash() {
        script.start().call("logEvent", "{\"name\":\"plain\",\"params\":\"not json\"}");
        // params that is not JSON still logs the event, with no parameters at all (exactly "event
        // plain").
        assertTrue(ScriptSide.logs("FirebaseAnalytics").contains("event plain"));
        script.call("logEventBB", "{\"name\":\"no_params\"}");
        // With no params key, nothing mentioning the event reaches ByteBrew, so the event is
        // dropped rather than sent bare.
        assertFalse(ScriptSide.logs("ByteBrew").toString().contains("no_params"));
    }

    @Test
    public void signedInPlayerIsKnownAndUnlocksAchievements() {
        script.start().call("claimAchievement", "first_win");
        assertEquals("g07100015", GPGSManager.getInstance().getUserId());
        assertEquals("Player One", GPGSManager.getInstance().getUserName());
        assertTrue(ScriptSide.logs("PlayGames").contains("achievement unlocked first_win for g07100015"));
    }

    @Test
    public void signedOutPlayerIsAskedToSignInAndUnlocksOnlyOnceSignedIn() {
        PlayGames.setSignedIn(false);
        script.start().call("claimAchievement", "first_win");
        List<String> logs = ScriptSide.logs("PlayGames");
        // A signed-out claim logs a sign-in prompt, unlocks nothing and leaves the user id as "".
        assertTrue(logs.contains("sign-in asked for"));
        assertFalse(logs.toString().contains("first_win"));
        assertEquals("", GPGSManager.getInstance().getUserId());

        // The player signs in at the prompt.
        PlayGames.setSignedIn(true);
        // Idling delivers the queued sign-in result now that the player is signed in; the claim
        // after it finds the player known.
        ScriptSide.idle();
        script.call("claimAchievement", "first_win");
        assertEquals("Player One", GPGSManager.getInstance().getUserName());
        assertTrue(ScriptSide.logs("PlayGames").contains("achievement unlocked first_win for g07100015"));
    }

    @Test
    public void failedPlayerLookupLeavesThePlayerUnknownWithoutACrash() {
        PlayGames.setSignedIn(false);
        script.start();
        // Signed in at the prompt, then out again before the player is looked up.
        PlayGames.setSignedIn(true);
        // Both flips happen before any idle, so the lookup queued by the sign-in runs while signed
        // out again; the id must stay "" and nothing may throw.
        PlayGames.setSignedIn(false);
        ScriptSide.idle();
        assertEquals("", GPGSManager.getInstance().getUserId());
    }

    @Test
    public void screenshotIsSavedFlippedAndShared() {
        // Rows bottom-up: red, green, then blue, white.
        script.start().call("shareScreenshot", "{\"text\":\"t\",\"image\":[-65536,-16711936,-16776961,-1],\"w\":2,\"h\":2}");
        AppActivity activity = script.activity.get();
        Bitmap saved = BitmapFactory.decodeFile(new File(activity.getCacheDir(), "TTS_FOTO/shareScreenShot.png").getPath());
        assertEquals(Color.BLUE, saved.getPixel(0, 0));
        assertEquals(Color.WHITE, saved.getPixel(1, 0));
        assertEquals(Color.RED, saved.getPixel(0, 1));
        assertEquals(Color.GREEN, saved.getPixel(1, 1));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The share text is the script's text with a link appended after a space.
        assertEquals("t https://link.example/game", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        // The image is shared as a content URI from the app's file provider, not as a file path.
        assertEquals("content", image.getScheme());
        assertEquals("com.cocos.game.provider", image.getAuthority());
    }

    @Test
    public void shortImageSharesNothingAndScreenShotHasTheViewSize() {
        // Only three values for a 2x2 image: nothing is started, and no exception escapes the
        // call.
        script.start().call("shareScreenshot", "{\"text\":\"t\",\"image\":[-1,-1,-1],\"w\":2,\"h\":2}");
        AppActivity activity = script.activity.get();
        assertNull(shadowOf(activity).getNextStartedActivity());

        SurfaceView view = new SurfaceView(activity);
        view.layout(0, 0, 4, 3);
        // getScreenShot takes the view's laid-out size, 4 by 3 here.
        Bitmap shot = new ShareManager(activity, view).getScreenShot(view, "shot");
        assertEquals(4, shot.getWidth());
        assertEquals(3, shot.getHeight());
    }
}
