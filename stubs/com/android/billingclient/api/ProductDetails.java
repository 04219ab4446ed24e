// Stand-in for Play Billing's ProductDetails, read from the store's catalog.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetails {
    final String productId;
    final String productType;
    private final String name;
    private final OneTimePurchaseOfferDetails offer;

    ProductDetails(JSONObject item) throws JSONException {
        productId = item.getString("productId");
        productType = item.getString("type");
        name = item.getString("name");
        // Every product gets a one-time offer here, read from top-level keys, whereas Play
        // Billing's getOneTimePurchaseOfferDetails gives null for products that have none, such as
        // subscriptions.
        offer = new OneTimePurchaseOfferDetails(item.getString("formattedPrice"), item.getLong("priceAmountMicros"), item.getString("priceCurrencyCode"));
    }

    public String getName() {
        return name;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offer;
    }

    public String getProductId() {
        return productId;
    }

    public static class OneTimePurchaseOfferDetails {
        private final String formattedPrice;
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        OneTimePurchaseOfferDetails(String formattedPrice, long priceAmountMicros, String priceCurrencyCode) {
            this.formattedPrice = formattedPrice;
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        /** The ISO 4217 currency code. */
        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }
}
