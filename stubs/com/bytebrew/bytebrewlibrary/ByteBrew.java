// Stand-in for the ByteBrew analytics SDK: each event is logged with its fields.
package com.bytebrew.bytebrewlibrary;

import android.util.Log;

import ads.AdType;

public class ByteBrew {
    static final String TAG = "ByteBrew";

    public static void TrackAdEvent(AdType adType, String placement, String adUnitId, String network) {
        trackAd(adType.name(), placement, adUnitId, network);
    }

    static void trackAd(String adType, String placement, String adUnitId, String network) {
        Log.i(TAG, "ad event type=" + adType + " placement=" + placement + " unit=" + adUnitId + " network=" + network);
    }

    public static void NewCustomEvent(String name) {
        Log.i(TAG, "custom event " + name);
    }

    public static void NewCustomEvent(String name, String params) {
        Log.i(TAG, "custom event " + name + " " + params);
    }

    static void trackPurchase(String store, String currency, float amount, String itemId, String category, String receipt, String signature) {
        Log.i(TAG, "purchase store=" + store + " currency=" + currency + " amount=" + amount + " item=" + itemId
                + " category=" + category + " receipt=" + receipt + " signature=" + signature);
    }
}
