/*
 * Runnable posted to the UI thread by AdsManager.showRewardedAds; it shows the loaded rewarded ad
 * with a RewardEarnedCallback bound to this placement, or sends "noRewarded" when no ad is loaded.
 */
package com.cocos.game;

import android.util.Log;

import com.cocos.lib.JsbBridge;

class ShowRewardedTask implements Runnable {
    final AdsManager adsManager;
    final String placement;

    @Override
    public void run ( ) {
        if(adsManager.mRewardedAd != null) {
            adsManager.mRewardedAd.show(adsManager.activity, new RewardEarnedCallback(this));
        } else {
            // No new load is started here; reloading happens only in AdsManager's load-failure,
            // dismiss and show-failure paths.
            Log.d("AdsManager", "The rewarded ad wasn't ready yet.");
            JsbBridge.sendToScript("noRewarded", "");
        }
    }

    ShowRewardedTask(AdsManager manager, String placementName) {
        adsManager = manager;
        placement = placementName;
    }
}
