// Stand-in for Play Billing's Purchase: a purchased item the store holds.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class Purchase {
    public @interface PurchaseState {
        int PURCHASED = 1;
    }

    private final String productId;
    /**
     * A fresh random token is made for each Purchase object here, rather than one issued by the
     * Play store.
     */
    final String purchaseToken = UUID.randomUUID().toString();
    volatile boolean acknowledged;

    Purchase(String productId, boolean acknowledged) {
        this.productId = productId;
        this.acknowledged = acknowledged;
    }

    /** None. */
    public String getDeveloperPayload() {
        return "";
    }

    public String getOriginalJson() {
        return new JSONObject(Map.of("productId", productId, "purchaseToken", purchaseToken,
                "purchaseState", PurchaseState.PURCHASED, "acknowledged", acknowledged)).toString();
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    /** Always purchased. */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /** The stand-in store signs nothing. */
    public String getSignature() {
        return "";
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
