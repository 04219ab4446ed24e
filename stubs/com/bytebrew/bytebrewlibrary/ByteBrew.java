// Stand-in for the ByteBrew analytics SDK: each event is logged with its fields.
package com.bytebrew.bytebrewlibrary;

import android.util.Log;

import ads.AdType;

/**
 * Events are only written to the log here; nothing is sent to ByteBrew.
 */
public class ByteBrew {
    static final String TAG = "ByteBrew";

    public static void TrackAdEvent(AdType adType, String placement, String adUnitId, String network) {
        trackAd(adType.name(), placement, adUnitId, network);
    }

    /** An ad event with its type given by name. */
    public static void TrackAdEvent(String adType, String placement, String adUnitId) {
        trackAd(adType, placement, adUnitId, null);
    }

    private static void trackAd(String adType, String placement, String adUnitId, String network) {
        Log.i(TAG, "ad event type=" + adType + " placement=" + placement + " unit=" + adUnitId + " network=" + network);
    }

    public static void NewCustomEvent(String name) {
        Log.i(TAG, "custom event " + name);
    }

    public static void NewCustomEvent(String name, String params) {
        Log.i(TAG, "custom event " + name + " " + params);
    }

    public static void TrackGoogleInAppPurchaseEvent(String store, String currency, float amount, String itemId, String category, String receipt, String signature) {
        Log.i(TAG, "purchase store=" + store + " currency=" + currency + " amount=" + amount + " item=" + itemId
                + " category=" + category + " receipt=" + receipt + " signature=" + signature);
    }
}
