/*
 * Hosts the game's surface in a frame layout and sets up the ad, purchase, sign-in and share
 * managers in onCreate, then registers onScript as the bridge callback so the script's calls can
 * reach them. onScript dispatches on arg0 to the managers' static instances. Calls whose argument
 * is JSON are parsed here, and a malformed one is logged and dropped. onResume passes false to the
 * purchase manager's onResume, while the script's restorePurchases passes true.
 */
package com.cocos.game;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.cocos.lib.JsbBridge;
import com.facebook.appevents.AppEventsLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the game's view, starts the managers and carries the script's calls to them: arg0 names
 * the call, arg1 carries its argument (a JSON object where a method takes two strings).
 */
public class AppActivity extends Activity
{
    public static final String TAG = "AppActivity";
    /**
     * Static, so it can be reached without an activity reference; each onCreate replaces it with a
     * logger for the newest activity.
     */
    public static AppEventsLogger fbLogger;

    private FrameLayout frameLayoutParent;
    private ShareManager shareManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        fbLogger = AppEventsLogger.newLogger(this);

        SurfaceView gameView = new SurfaceView(this);
        frameLayoutParent = new FrameLayout(this);
        // The game view is the frame's first child, so views added later, such as the banner in
        // AdsTest at index 1, draw over it.
        frameLayoutParent.addView(gameView);
        setContentView(frameLayoutParent);

        AdsManager.Initialize(this);
        IAPManager.Initialize(this, null, null, null);
        GPGSManager.Initialize(this);
        shareManager = new ShareManager(this, gameView);
        // Registered after every manager is set up, so each case in onScript finds its manager
        // ready.
        JsbBridge.setCallback(this::onScript);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        IAPManager.getInstance().onResume(false);
    }

    public FrameLayout getFrameLayoutParent()
    {
        return frameLayoutParent;
    }

    private void onScript(String arg0, String arg1)
    {
        try {
            switch (arg0) {
                case "showBanner": AdsManager.Instance.showBanner(); break;
                case "hideBanner": AdsManager.Instance.hideBanner(); break;
                case "showInterstitialAds": AdsManager.Instance.showInterstitialAds(arg1); break;
                case "showRewardedAds": AdsManager.Instance.showRewardedAds(arg1); break;
                // The argument must parse as a long; the tests pass "0" or a wall-clock time in
                // milliseconds.
                case "showPreroll": AdsManager.Instance.showPreroll(Long.parseLong(arg1)); break;
                case "setupIAP":
                    // The flag and the pending check let the shop list wait for the script. If the
                    // purchase manager already holds a list (needToSendFinishRecekIAP), it is sent
                    // here; otherwise the manager sends it once the flag is set, as IAPTest shows.
                    IAPManager.setupIsCalled = true;
                    if (IAPManager.needToSendFinishRecekIAP)
                        IAPManager.getInstance().finishRecekIAP();
                    break;
                case "purchaseItem": IAPManager.getInstance().purchaseItem(arg1); break;
                case "restorePurchases": IAPManager.getInstance().onResume(true); break;
                case "logEvent": {
                    JSONObject event = new JSONObject(arg1);
                    // The name is required, and a missing one throws JSONException, caught below;
                    // params is optional and comes through as "" when absent, and its value is
                    // itself a JSON string.
                    AnalyticsManager.Instance.logEvent(event.getString("name"), event.optString("params"));
                    break;
                }
                case "logEventBB": AnalyticsManager.Instance.logEventBB(arg1); break;
                case "logScreen": AnalyticsManager.Instance.logScreen(arg1); break;
                case "setUserProperty": {
                    JSONObject property = new JSONObject(arg1);
                    // Both name and value are required; a missing key drops the whole call.
                    AnalyticsManager.Instance.setUserProperty(property.getString("name"), property.getString("value"));
                    break;
                }
                case "claimAchievement": GPGSManager.getInstance().claimAchievement(arg1); break;
                case "shareScreenshot": shareManager.shareScreenshot(arg1); break;
                // Unknown names are only logged, and nothing is sent back to the script.
                default: Log.w(TAG, "unknown call from script: " + arg0);
            }
        } catch (JSONException e) {
            // Only malformed JSON or a missing required key lands here; the call is dropped
            // without any answer to the script.
            Log.w(TAG, "bad argument for " + arg0 + ": " + arg1, e);
        }
    }
}
