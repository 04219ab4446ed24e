/*
 * Loads a Google Mobile Ads app-open ad and shows it when the app process returns to the
 * foreground, or on demand as a preroll the game script waits for. The constructor sets the static
 * Instance, registers for activity callbacks and process lifecycle events, and starts the first
 * load. The activity callbacks keep currentActivity pointing at the latest activity to start or
 * resume, and show() uses that activity. fetchAd stores one loaded ad and its load time.
 * showAdIfAvailable uses up that ad, and its dismiss, show-failure and no-ad paths each call
 * fetchAd again. Availability also depends on AdsManager.Instance.timerFreeAds, which IAPManager
 * moves forward after a purchase.
 */
package com.cocos.game;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.bytebrew.bytebrewlibrary.ByteBrew;
import com.cocos.lib.JsbBridge;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    private static final String LOG_TAG = "AppOpenManager";
    /**
     * Set by the constructor, so it points to the most recently built manager.
     */
    public static AppOpenManager Instance;
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final MainApplication myApplication;
    private Activity currentActivity;
    /**
     * Static, so every instance shares it. It becomes true only once an ad is on screen and is
     * cleared on dismiss, so showAdIfAvailable skips a second show while one is up.
     */
    private static boolean isShowingAd = false;
    /**
     * Wall-clock milliseconds of the last successful load. wasLoadTimeLessThanNHoursAgo compares
     * against it to expire old ads.
     */
    private long loadTime = 0;
    /**
     * fetchAd runs last, after myApplication is assigned, because AppOpenAd.load uses it as the
     * context.
     */
    public AppOpenManager(MainApplication myApplication) {
        Instance = this;
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        fetchAd();
    }
    /**
     * Forwards only when the analytics manager already exists. Events sent before then are
     * dropped, not queued.
     */
    private void logEvent(String eventName, String params) {
        if (AnalyticsManager.Instance != null) {
            AnalyticsManager.Instance.logEvent(eventName, params);
        }
    }
    /**
     * Starts an asynchronous load unless a usable ad is already held. Nothing tracks a load in
     * progress, so two calls made before a load finishes start two loads, and the ad from the one
     * that finishes last is kept.
     */
    public void fetchAd() {
        // Have unused ad, no need to fetch another.
        if (isAdAvailable()) {
            return;
        }

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    /**
                     * Called when an app open ad has loaded.
                     *
                     * @param ad the loaded app open ad.
                     */
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // Storing the ad and its time is what lets isAdAvailable return true,
                        // subject to the ad-free timer and the four-hour age limit.
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                    }

                    /**
                     * Called when an app open ad has failed to load.
                     *
                     * @param loadAdError the error.
                     */
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                };
        AdRequest request = getAdRequest();
        // Loads in portrait orientation with the application context, not an activity. The result
        // arrives on loadCallback.
        AppOpenAd.load(
                myApplication, AD_UNIT_ID, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }
    /**
     * Process-wide ON_START fires when the app as a whole comes to the foreground, not on each
     * activity switch inside it. The false argument marks this as a reopen rather than a preroll.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable(false);
        Log.d(LOG_TAG, "onStart");
    }

    /** Shows the ad if one isn't already showing. */
    public void showAdIfAvailable(boolean preroll) {
        // Every call logs a try, then exactly one of the show or no-ads events.
        logEvent("ANR_AppOpen_Try", "");
        // A held, fresh ad outside the ad-free period is not enough: it is also skipped while
        // another ad is on screen.
        if (!isShowingAd && isAdAvailable()) {
            logEvent("ANR_AppOpen_Show", "");
            Log.d(LOG_TAG, "Will show ad.");

            // Built anew for each show so it captures preroll. That flag picks the analytics
            // placement and decides whether the script hears finishPreroll.
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            // Clearing the flag after dismiss lets the next foreground event show
                            // an ad again.
                            isShowingAd = false;

                            // Loading the replacement right away makes it more likely an ad is
                            // ready by the next onStart.
                            fetchAd();
                            if (preroll) {
                                // The script gets finishPreroll on dismiss, on show failure and in
                                // the no-ad branch, so a waiting preroll is released on each of
                                // these paths.
                                JsbBridge.sendToScript("finishPreroll", "");
                            }
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // The ad that failed is dropped and a new one loaded, as on dismiss.
                            appOpenAd = null;
                            fetchAd();
                            if (preroll) {
                                JsbBridge.sendToScript("finishPreroll", "");
                            }
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Set here rather than before show(), so the flag reflects an ad that
                            // is actually on screen.
                            isShowingAd = true;
                            if (preroll) {
                                // Preroll and reopen send the same three ByteBrew events and two
                                // logger events. Only the placement value differs.
                                ByteBrew.TrackAdEvent("AppOpenAds", "preroll", AD_UNIT_ID);
                                ByteBrew.NewCustomEvent("ads_impression", "type=appopenads;placement=preroll;");
                                ByteBrew.NewCustomEvent("appopenads", "placement=preroll;");
                                // The logger is optional. When it is null, only the ByteBrew
                                // events are sent.
                                if (AppActivity.fbLogger != null) {
                                    Bundle arguments = new Bundle();
                                    arguments.putString("ad_type", "appopenads");
                                    arguments.putString("placement", "preroll");
                                    AppActivity.fbLogger.logEvent("AdImpression", arguments);
                                    arguments = new Bundle();
                                    arguments.putString("placement", "preroll");
                                    AppActivity.fbLogger.logEvent("appopenads", arguments);
                                }
                            } else {
                                ByteBrew.TrackAdEvent("AppOpenAds", "reopen", AD_UNIT_ID);
                                ByteBrew.NewCustomEvent("ads_impression", "type=appopenads;placement=reopen;");
                                ByteBrew.NewCustomEvent("appopenads", "placement=reopen;");
                                if (AppActivity.fbLogger != null) {
                                    Bundle arguments = new Bundle();
                                    arguments.putString("ad_type", "appopenads");
                                    arguments.putString("placement", "reopen");
                                    AppActivity.fbLogger.logEvent("AdImpression", arguments);
                                    arguments = new Bundle();
                                    arguments.putString("placement", "reopen");
                                    AppActivity.fbLogger.logEvent("appopenads", arguments);
                                }
                            }
                        }
                    };
            // Attached before show so the outcome of this show reaches the callbacks above.
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            // currentActivity comes from the activity callbacks and is null after the current
            // activity is destroyed, until another one starts or resumes.
            appOpenAd.show(currentActivity);

        } else {
            // Reached while an ad is showing, when none is loaded, during the ad-free period, or
            // when the held ad is four or more hours old.
            logEvent("ANR_AppOpen_NoAds", "");
            if (preroll) {
                JsbBridge.sendToScript("finishPreroll", "");
            }
            Log.d(LOG_TAG, "Can not show ad.");
            // fetchAd returns early when an ad is still held, so this only reloads when none is
            // usable.
            fetchAd();
        }
    }

    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /** Utility method to check if ad was loaded less than n hours ago. */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // Example: an ad loaded 3.5 hours ago gives 12,600,000 ms, which is under 4 × 3,600,000 =
        // 14,400,000, so the result is true. At exactly four hours the result is false.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /** Check if ad exists and can be shown. */
    public boolean isAdAvailable() {
        // timerFreeAds is an epoch-millisecond deadline. While it lies in the future, no ad counts
        // as available. AdsManager.Instance must already exist here.
        return appOpenAd != null && AdsManager.Instance.timerFreeAds < System.currentTimeMillis() && wasLoadTimeLessThanNHoursAgo(4);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Cleared only when the current activity is destroyed, not another one behind it.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Both resume and start overwrite it, so show() gets whichever activity most recently came
        // forward.
        currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Kept alongside onActivityResumed so the reference is set before ON_START reaches
        // onStart.
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }
}
