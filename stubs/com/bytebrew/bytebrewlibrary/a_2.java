// Stand-in for ByteBrew under the other name its callers use: each call hands on to ByteBrew.
package com.bytebrew.bytebrewlibrary;

public class a_2 {
    /** An ad event: type, placement, ad unit. */
    public static void e(String adType, String placement, String adUnitId) {
        ByteBrew.trackAd(adType, placement, adUnitId, null);
    }

    /** A custom event with its params. */
    public static void c(String name, String params) {
        ByteBrew.NewCustomEvent(name, params);
    }

    /** A Google Play purchase: store, currency, amount, item, category, receipt, signature. */
    public static void g(String store, String currency, float amount, String itemId, String category, String receipt, String signature) {
        ByteBrew.trackPurchase(store, currency, amount, itemId, category, receipt, signature);
    }
}
