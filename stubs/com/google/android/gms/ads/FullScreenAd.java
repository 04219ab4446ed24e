// Stand-in for AdMob: what its full-screen ads (interstitial, rewarded, app-open) share.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public abstract class FullScreenAd {
    final String adUnitId;
    private FullScreenContentCallback callback = new FullScreenContentCallback();
    private static boolean noFillNext = false;

    protected FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** A test's own call: the next full-screen ad load answers that no ad is to be had. */
    public static void failNextLoad() {
        noFillNext = true;
    }

    /** Answers the load on the main thread, as the SDK does, never inside the load call. */
    protected static <T extends FullScreenAd> void answerLoad(T ad, AdLoadCallback<T> callback) {
        Log.i("MobileAds", ad.getClass().getSimpleName() + " " + ad.adUnitId + " loading");
        if (noFillNext) {
            noFillNext = false;
            new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(new LoadAdError("No fill.")));
            return;
        }
        // Every other load fills, while AdMob's loads can also fail on their own.
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(ad));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Shows the ad over the activity, runs the reward if any, and the player then closes it. */
    protected void present(Activity activity, Runnable reward) {
        FullScreenContentCallback shown = callback;
        if (activity == null) {
            shown.onAdFailedToShowFullScreenContent(new AdError("No activity to show the ad over."));
            return;
        }
        Log.i("MobileAds", getClass().getSimpleName() + " " + adUnitId + " shown");
        shown.onAdShowedFullScreenContent();
        if (reward != null) {
            reward.run();
        }
        new Handler(Looper.getMainLooper()).post(shown::onAdDismissedFullScreenContent);
    }
}
