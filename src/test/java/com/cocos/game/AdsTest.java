/*
 * Drives AdsManager and AppOpenManager through the script's bridge calls under Robolectric. It
 * checks what comes back: the names the script receives, views added to the activity's frame, and
 * lines logged under the MobileAds, ByteBrew and AppEventsLogger tags. Each test starts a fresh
 * ScriptSide before it runs and stops it afterwards. Where an ad load may already have been logged
 * during start, a count taken before the call is compared with one taken after. Several tests step
 * activity lifecycles by hand to control which activity the app-open ad appears over.
 */
package com.cocos.game;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.cocos.lib.JsbBridge;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenAd;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final ScriptSide script = new ScriptSide();

    @Before
    public void start() {
        script.start();
    }

    @After
    public void stop() {
        script.stop();
    }

    private static long logged(String tag, String part) {
        // Counts this test's messages under tag that contain part; callers compare counts before
        // and after a call rather than relying on absolute values.
        return ScriptSide.logs(tag).stream().filter(message -> message.contains(part)).count();
    }

    @Test
    public void bannerIsAddedAtTheBottomThenHiddenAndShownAgain() {
        FrameLayout frame = script.activity.get().getFrameLayoutParent();
        script.call("showBanner", "");
        // Index 1, because the game's SurfaceView is child 0 of the frame.
        View banner = frame.getChildAt(1);
        assertTrue(banner instanceof AdView);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        // A MeasureSpec of 0 is UNSPECIFIED with size 0, so the width checked below comes from the
        // banner's own layout, not from the frame.
        banner.measure(0, 0);
        assertEquals(frame.getResources().getDisplayMetrics().widthPixels, banner.getMeasuredWidth());
        assertEquals("[bannershown]", script.names().toString());
        assertEquals(1, logged("ByteBrew", "type=Banner placement=bottom"));
        assertEquals(1, logged("AppEventsLogger", "event AdImpression ad_type=banner placement=bottom"));

        script.call("hideBanner", "");
        assertEquals(View.INVISIBLE, banner.getVisibility());
        script.call("showBanner", "");
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Still two children: the second showBanner made the hidden banner visible again instead
        // of adding another.
        assertEquals(2, frame.getChildCount());
    }

    @Test
    public void interstitialShowsClosesAndReloads() {
        // Baseline, because start has already logged an interstitial load; only the reload after
        // closing should add one.
        long loads = logged("MobileAds", "InterstitialAd YOUR_INTERSTITIAL_AD_UNIT_ID loading");
        script.call("showInterstitialAds", "level_end");
        assertEquals("[showInterstitial, closeInterstitial]", script.names().toString());
        assertEquals(1, logged("ByteBrew", "type=Interstitial placement=level_end"));
        assertEquals(loads + 1, logged("MobileAds", "InterstitialAd YOUR_INTERSTITIAL_AD_UNIT_ID loading"));
    }

    @Test
    public void interstitialLoadsAgainWhenAskedForAfterANoFill() {
        // The expected names trace as follows. "first" shows and closes the ad loaded at start,
        // and its reload fails. "second" finds no ad, gets closeInterstitial at once and sets off
        // a new load. "third" shows that new ad.
        FullScreenAd.failNextLoad();
        script.call("showInterstitialAds", "first");
        script.call("showInterstitialAds", "second");
        script.call("showInterstitialAds", "third");
        assertEquals("[showInterstitial, closeInterstitial, closeInterstitial, showInterstitial, closeInterstitial]",
                script.names().toString());
    }

    @Test
    public void rewardedShowsRewardsClosesAndReloads() {
        script.call("showRewardedAds", "extra_life");
        assertEquals("[rewardedShow, getReward, closeRewarded]", script.names().toString());
        assertEquals(1, logged("ByteBrew", "type=Reward placement=extra_life"));

        script.call("showRewardedAds", "extra_life");
        assertEquals(2, logged("ByteBrew", "type=Reward placement=extra_life"));
    }

    @Test
    public void withNoAdLoadedTheScriptIsAnsweredAtOnce() {
        // Right after an interstitial was shown, before it is closed and another has loaded.
        JsbBridge.sendToNative("showInterstitialAds", "first");
        // No idle between the two calls, so the first ad's close and reload have not run yet. The
        // second call finds no ad and is answered with closeInterstitial straight away, which is
        // the second name asserted here.
        JsbBridge.sendToNative("showInterstitialAds", "second");
        assertEquals("[showInterstitial, closeInterstitial]", script.names().toString());
        // Lets the first ad close, adding a third interstitial name, so the rewarded names start
        // at index 3.
        ScriptSide.idle();

        // A rewarded ad closed, before the reload has answered.
        JsbBridge.sendToNative("showRewardedAds", "first");
        // Runs one queued task instead of idling, so the reload started on close has not answered
        // when the second call arrives.
        shadowOf(getMainLooper()).runOneTask();
        script.call("showRewardedAds", "second");
        assertEquals("[rewardedShow, getReward, closeRewarded, noRewarded]",
                script.names().subList(3, 7).toString());
    }

    @Test
    public void prerollShowsTheAppOpenAdOnceItsTimeIsPast() {
        script.call("showPreroll", "0");
        assertTrue(script.names().contains("finishPreroll"));
        assertEquals(1, logged("ByteBrew", "type=AppOpenAds placement=preroll"));
    }

    @Test
    public void prerollShowsOverTheGameAfterAnotherActivityCloses() {
        // The game comes back to the front before the other activity is destroyed.
        ActivityController<Activity> other = Robolectric.buildActivity(Activity.class);
        // This order has AppActivity resume before the other activity stops and is destroyed; the
        // preroll must still appear over AppActivity.
        script.activity.pause();
        other.setup();
        script.activity.stop();
        other.pause();
        script.activity.restart().resume();
        other.stop().destroy();
        script.call("showPreroll", "0");
        assertEquals(1, logged("ByteBrew", "type=AppOpenAds placement=preroll"));
    }

    @Test
    public void appOpenAdThatFailsToShowIsLoadedAgainAndEndsThePreroll() {
        // The last activity on screen is destroyed, so there is none to show the ad over.
        Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();
        // Count taken before the call; the failed show must set off exactly one more app-open
        // load.
        long loads = logged("MobileAds", "AppOpenAd ca-app-pub-0000000000000000/0000000000 loading");
        script.call("showPreroll", "0");
        assertEquals(loads + 1, logged("MobileAds", "AppOpenAd ca-app-pub-0000000000000000/0000000000 loading"));
        assertEquals("[finishPreroll, finishPreroll]", script.names().toString());
    }

    @Test
    public void appOpenAdShowsOnReturnToForegroundUnlessAdFree() {
        // A time one minute ahead: the preroll finishes without an ad, and a return to the
        // foreground shows none until timerFreeAds is cleared below.
        script.call("showPreroll", String.valueOf(System.currentTimeMillis() + 60000));
        assertEquals("[finishPreroll]", script.names().toString());
        backToForeground();
        assertEquals(0, logged("ByteBrew", "type=AppOpenAds"));

        AdsManager.Instance.timerFreeAds = 0;
        backToForeground();
        assertEquals(1, logged("ByteBrew", "type=AppOpenAds placement=reopen"));
    }

    private void backToForeground() {
        script.activity.pause().stop();
        // 800 ms outlasts the process lifecycle's 700 ms stop delay, so the app counts as
        // backgrounded before the restart.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(800));
        script.activity.restart().resume();
        ScriptSide.idle();
    }
}
