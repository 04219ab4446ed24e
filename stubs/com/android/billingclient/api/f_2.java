// Stand-in for Play Billing's ProductDetails, under the names its callers use; read from the store's catalog.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class f_2 {
    final String productId;
    final String productType;
    private final String name;
    private final b_2 offer;

    f_2(JSONObject item) throws JSONException {
        productId = item.getString("productId");
        productType = item.getString("type");
        name = item.getString("name");
        offer = new b_2(item.getString("formattedPrice"), item.getLong("priceAmountMicros"), item.getString("priceCurrencyCode"));
    }

    /** The product's name. */
    public String a() {
        return name;
    }

    /** The one-time purchase offer. */
    public b_2 b() {
        return offer;
    }

    /** The product id. */
    public String c() {
        return productId;
    }

    /** Stand-in for OneTimePurchaseOfferDetails. */
    public static class b_2 {
        private final String formattedPrice;
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        b_2(String formattedPrice, long priceAmountMicros, String priceCurrencyCode) {
            this.formattedPrice = formattedPrice;
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        /** The formatted price. */
        public String a() {
            return formattedPrice;
        }

        /** The price in micros. */
        public long b() {
            return priceAmountMicros;
        }

        /** The ISO 4217 currency code. */
        public String c() {
            return priceCurrencyCode;
        }
    }
}
