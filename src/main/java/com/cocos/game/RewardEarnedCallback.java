/*
 * Handles a rewarded ad's reward: it tells the script side "getReward" and records a rewarded
 * impression with ByteBrew and, when set, fbLogger, using the placement and ad unit id from the
 * ShowRewardedTask that showed the ad.
 */
package com.cocos.game;

import android.os.Bundle;
import android.util.Log;

import com.cocos.lib.JsbBridge;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import ads.AdType;

class RewardEarnedCallback implements OnUserEarnedRewardListener {
    final ShowRewardedTask task;

    @Override
    public void onUserEarnedReward(RewardItem reward) {
        Log.d("AdsManager", "The user earned the reward.");
        // The script side is notified before the analytics calls, so the reward is delivered even
        // if a tracking call fails afterwards.
        JsbBridge.sendToScript("getReward", "");

        com.bytebrew.bytebrewlibrary.ByteBrew.TrackAdEvent(AdType.Reward, task.placement, task.adsManager.rewardedAdsId, "AdMob");
        com.bytebrew.bytebrewlibrary.ByteBrew.NewCustomEvent("ads_impression", "type=rewarded;placement="+task.placement+";");
        com.bytebrew.bytebrewlibrary.ByteBrew.NewCustomEvent("rewarded", "placement="+task.placement+";");

        if(AppActivity.fbLogger != null)
        {
            Bundle arguments = new Bundle ( );
            arguments.putString ( "ad_type", "rewarded" );
            arguments.putString ( "placement", task.placement );
            AppActivity.fbLogger.logEvent ( "AdImpression", arguments );

            arguments = new Bundle ( );
            arguments.putString ( "placement", task.placement );
            AppActivity.fbLogger.logEvent ( "rewarded", arguments );
        }
    }

    RewardEarnedCallback(ShowRewardedTask showRewardedTask) {
        task = showRewardedTask;
    }
}
