/*
 * Manages the game's banner, interstitial and rewarded ads and reports their lifecycle to the
 * script side through JsbBridge messages. Initialize builds the single Instance, which sets the
 * mediation partners' consent flags, starts the first interstitial and rewarded loads, and
 * initializes the AppLovin and Google Mobile Ads SDKs. Each loaded full-screen ad gets a content
 * callback (setUpAds, setUpRewardedAds) that clears the reference after use and starts the next
 * load, so at most one interstitial and one rewarded ad are held at a time. Show methods post work
 * to the UI thread and fall back to a "close" or "noRewarded" message when nothing is loaded.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.cocos.lib.JsbBridge;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.vungle.ads.VunglePrivacySettings;

import ads.AdType;

public class AdsManager
{
    public static final String TAG = "AdsManager";
    private Context context;

    /**
     * Each call to Initialize replaces this reference, so callers must not use it before
     * Initialize has run.
     */
    public static AdsManager Instance; //public static for access from anywhere
    private AdView adBanner;

    Activity activity; //to access activity

    /**
     * Stores the last nextFreePrerollTime passed to showPreroll, in epoch milliseconds.
     */
    public long timerFreeAds = 0;

    /**
     * Written by the banner load and show paths and by hideBanner.
     */
    boolean isShowingBanner = false;

    /**
     * Must be given an AppActivity, because getAdSize and showBanner cast the stored activity to
     * it to reach the frame layout that hosts the banner.
     */
    public static void Initialize(Activity activity)
    {
        AdsManager.Instance = new AdsManager(activity);
    }

    private AdsManager(Activity activity)
    {
        // Consent is set for AppLovin, Vungle and MBridge before any ad load starts below, so the
        // first requests already carry it.
        AppLovinPrivacySettings.setHasUserConsent(true, activity);
        VunglePrivacySettings.setGDPRStatus(true, "1.0.0");
        MBridgeSDKFactory.getMBridgeSDK().setConsentStatus(activity, 1);
        this.context = activity;
        this.activity = activity;
        // Loads begin before MobileAds.initialize is called; their results arrive later through
        // their own callbacks.
        this.loadInterstitialAds();
        this.loadRewardedAds();

        AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(this.context);
        appLovinSdk.getSettings().setCreativeDebuggerEnabled(false);
        appLovinSdk.initializeSdk();

        // The completion listener disables the AppLovin creative debugger a second time once
        // Google Mobile Ads has finished initializing.
        MobileAds.initialize ( activity, new OnInitializationCompleteListener ( ) {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(AdsManager.this.context);
                appLovinSdk.getSettings().setCreativeDebuggerEnabled(false);
            }
        });
    }

    /**
     * Converts the banner container's pixel width into density-independent pixels for an adaptive
     * anchored banner; for example a 1080 px wide container at density 2.75 gives (int)(1080 /
     * 2.75) = 392 dp.
     */
    private AdSize getAdSize()
    {
        View adContainerView = ((AppActivity) activity).getFrameLayoutParent();
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // The cast truncates, so a fractional result such as 392.7 becomes 392 and the banner
        // never exceeds the available width.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * The first call creates, attaches and loads the banner; later calls only make the existing
     * view visible again, so no new ad request is made for them.
     */
    public void showBanner()
    {
        activity.runOnUiThread (new Runnable ( ) {
            @Override
            public void run ( ) {
                // adBanner is set only after addView and loadAd, so this check decides whether the
                // view already exists in the layout.
                if(adBanner==null)
                {
                    AdView adView = new AdView(activity); // Takes Activity as Context.
                    AdSize adSize = getAdSize();
                    adView.setAdSize(adSize);
                    // This unit id string is reused verbatim in the ByteBrew impression event
                    // below, so both must be changed together.
                    adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

                    AdListener listener = new AdListener()
                    {
                        @Override
                        public void onAdImpression ( ) {
                            super.onAdImpression ( );
                            // Each impression sends one ad event and two custom events to ByteBrew
                            // with a fixed "bottom" placement.
                            com.bytebrew.bytebrewlibrary.ByteBrew.TrackAdEvent(AdType.Banner, "bottom", "YOUR_BANNER_AD_UNIT_ID", "AdMob");
                            com.bytebrew.bytebrewlibrary.ByteBrew.NewCustomEvent("ads_impression", "type=banner;placement=bottom;");
                            com.bytebrew.bytebrewlibrary.ByteBrew.NewCustomEvent("banner", "placement=bottom;");


                            // The second logger is optional; when fbLogger is null only ByteBrew
                            // receives the banner impression.
                            if(AppActivity.fbLogger != null)
                            {
                                Bundle arguments = new Bundle ( );
                                arguments.putString ( "ad_type", "banner" );
                                arguments.putString ( "placement", "bottom" );
                                AppActivity.fbLogger.logEvent ( "AdImpression", arguments );

                                arguments = new Bundle ( );
                                arguments.putString ( "placement", "bottom" );
                                AppActivity.fbLogger.logEvent ( "banner", arguments );
                            }

                        }

                        @Override
                        public void onAdLoaded ( ) {
                            super.onAdLoaded ( );
                            // isShowingBanner turns true on load, and again when a hidden banner is
                            // shown through the else branch.
                            JsbBridge.sendToScript("bannershown", "");
                            isShowingBanner = true;
                        }
                    };
                    adView.setAdListener(listener);
                    ViewGroup viewLayout = ((AppActivity)activity).getFrameLayoutParent();
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    // Anchors the banner at the bottom centre of the parent frame layout.
                    params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    viewLayout.addView(adView,params);

                    Bundle extras = new Bundle();
                    // The "collapsible" extra asks AdMob for a collapsible banner that expands
                    // from the bottom edge.
                    extras.putString("collapsible", "bottom");

                    AdRequest adRequest = new AdRequest.Builder()
                                                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                                .build();

                    adView.loadAd(adRequest);
                    adBanner = adView;
                }
                else
                {
                    adBanner.setVisibility ( View.VISIBLE );
                    isShowingBanner = true;
                    // A reshown banner reports "bannershown" at once, since its ad was already
                    // loaded.
                    JsbBridge.sendToScript("bannershown", "");
                }
            }});
    }

    /**
     * The flag is cleared on the calling thread right away, while the visibility change waits for
     * the UI thread.
     */
    public void hideBanner()
    {
        isShowingBanner = false;

        activity.runOnUiThread(new Runnable ( ) {
            @Override
            public void run ( ) {
                if(adBanner!=null)
                    adBanner.setVisibility (View.INVISIBLE);
            }
        });
    }

    private InterstitialAd mInterstitialAd;
    /**
     * Set by showInterstitialAds and read later by the impression callback in setUpAds, so it
     * holds the placement of the most recent show request.
     */
    private String interstitialPlacement = "";

    private String interstitialAdId = "YOUR_INTERSTITIAL_AD_UNIT_ID";

    /**
     * Replaces mInterstitialAd only on success; a failure just clears it, with no retry, so the
     * next show reports closeInterstitial straight away and loads again.
     */
    public void loadInterstitialAds()
    {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this.context,interstitialAdId,adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                AdsManager.this.mInterstitialAd = interstitialAd;
                setUpAds();
                Log.i(TAG, "onAdLoaded");

            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error
                Log.i(TAG, loadAdError.getMessage());
                AdsManager.this.mInterstitialAd = null;
            }
        });


    }

    /**
     * The script side always gets either the full-screen callbacks from setUpAds or an immediate
     * "closeInterstitial", so it never waits without an answer.
     */
    public void showInterstitialAds(String placementName)
    {
        this.interstitialPlacement = placementName;

        activity.runOnUiThread(new Runnable ( ) {
            @Override
            public void run ( ) {
                if(mInterstitialAd != null)
                    AdsManager.this.mInterstitialAd.show(AdsManager.this.activity);
                else
                {
                    Log.d("TAG", "The interstitial ad wasn't ready yet.");
                    // A fresh load starts here because a missing ad means the last one failed or
                    // was already used.
                    loadInterstitialAds();
                    JsbBridge.sendToScript("closeInterstitial", "");
                }
            }
        });
    }

    /**
     * Shows an app-open ad only when nextFreePrerollTime is already in the past; for example
     * passing 0 always takes the ad path, while a time one minute ahead skips it.
     */
    public void showPreroll(long nextFreePrerollTime)
    {
        this.timerFreeAds = nextFreePrerollTime;

        if(nextFreePrerollTime < System.currentTimeMillis())
            activity.runOnUiThread(new Runnable ( ) {
                @Override
                public void run ( )
                {
                    if(AppOpenManager.Instance!=null)
                        AppOpenManager.Instance.showAdIfAvailable(true);
                    // "finishPreroll" is sent in the same runnable right after showAdIfAvailable
                    // returns, and also when no AppOpenManager instance exists.
                    JsbBridge.sendToScript("finishPreroll", "");
                }
            });
        else
            JsbBridge.sendToScript("finishPreroll", "");
    }

    /**
     * Must run only after mInterstitialAd has been assigned, as the load callback does, because it
     * dereferences the field directly.
     */
    public void setUpAds() {
        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                Log.d("TAG", "The ad was dismissed.");

                // Dismissal is the normal end of a shown interstitial, so the next ad is requested
                // before the script is told to continue.
                loadInterstitialAds();
                JsbBridge.sendToScript("closeInterstitial", "");
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when fullscreen content failed to show.
                Log.d("TAG", "The ad failed to show.");
                JsbBridge.sendToScript("closeInterstitial", "");
                loadInterstitialAds();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
                // Clear the reference so the ad isn't shown a second time.
                mInterstitialAd = null;
                Log.d("TAG", "The ad was shown.");
                JsbBridge.sendToScript("showInterstitial", "");

                // Impression analytics are sent when the ad appears, tagged with the placement
                // stored by the latest showInterstitialAds call.
                com.bytebrew.bytebrewlibrary.ByteBrew.TrackAdEvent(AdType.Interstitial, interstitialPlacement, interstitialAdId, "AdMob");
                com.bytebrew.bytebrewlibrary.ByteBrew.NewCustomEvent("ads_impression", "type=interstitial;placement="+interstitialPlacement+";");
                com.bytebrew.bytebrewlibrary.ByteBrew.NewCustomEvent("interstitial", "placement="+interstitialPlacement+";");

                if(AppActivity.fbLogger != null)
                {
                    Bundle arguments = new Bundle ( );
                    arguments.putString ( "ad_type", "interstitial" );
                    arguments.putString ( "placement", interstitialPlacement );
                    AppActivity.fbLogger.logEvent ( "AdImpression", arguments );

                    arguments = new Bundle ( );
                    arguments.putString ( "placement", interstitialPlacement );
                    AppActivity.fbLogger.logEvent ( "interstitial", arguments );
                }
            }
        });
    }

    /**
     * Package-private so RewardEarnedCallback can report the same unit id in its ByteBrew ad
     * event.
     */
    String rewardedAdsId = "YOUR_REWARDED_AD_UNIT_ID";
    /**
     * Package-private because ShowRewardedTask reads and shows it directly.
     */
    RewardedAd mRewardedAd;

    public void loadRewardedAds()
    {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(context, rewardedAdsId,adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                mRewardedAd = rewardedAd;
                setUpRewardedAds();
                Log.d("AdsManager", "Ad was loaded.");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.d("AdsManager", loadAdError.getMessage());
                // On failure a new load is started immediately from inside the callback, with no
                // delay or attempt limit.
                mRewardedAd = null;
                AdsManager.this.loadRewardedAds();
            }
        });
    }

    /**
     * Showing and the not-ready fallback both run in ShowRewardedTask on the UI thread, which
     * carries the placement into the reward callback.
     */
    public void showRewardedAds(String placementName)
    {
        activity.runOnUiThread(new ShowRewardedTask(this, placementName));
    }


    /**
     * The ad is cleared and reloaded on dismiss and on a show failure.
     */
    public void setUpRewardedAds()
    {
        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                Log.d("AdsManager", "Ad was shown.");
                // "rewardedShow" only marks that the ad appeared; the reward itself is reported
                // separately as "getReward" by RewardEarnedCallback.
                JsbBridge.sendToScript("rewardedShow", "");
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.d("AdsManager", "Ad failed to show.");
                mRewardedAd = null;
                AdsManager.this.loadRewardedAds();
                JsbBridge.sendToScript("noRewarded", "");
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                Log.d("AdsManager", "Ad was dismissed.");
                mRewardedAd = null;
                AdsManager.this.loadRewardedAds();
                JsbBridge.sendToScript("closeRewarded", "");
            }
        });
    }

}
