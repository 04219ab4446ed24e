// Stand-in for Play Billing's Purchase, under the names its callers use: a purchased item the store holds.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class Purchase {
    static final int PURCHASED = 1;

    private final String productId;
    final String purchaseToken = UUID.randomUUID().toString();
    volatile boolean acknowledged;

    Purchase(String productId, boolean acknowledged) {
        this.productId = productId;
        this.acknowledged = acknowledged;
    }

    /** The developer payload: none. */
    public String a() {
        return "";
    }

    /** The purchase's data as JSON. */
    public String b() {
        return new JSONObject(Map.of("productId", productId, "purchaseToken", purchaseToken,
                "purchaseState", PURCHASED, "acknowledged", acknowledged)).toString();
    }

    /** The purchased product ids. */
    public List<String> c() {
        return Collections.singletonList(productId);
    }

    /** The purchase state: 1 purchased. */
    public int d() {
        return PURCHASED;
    }

    /** The purchase token. */
    public String e() {
        return purchaseToken;
    }

    /** The signature: the stand-in store signs nothing. */
    public String f() {
        return "";
    }

    /** Whether the purchase is acknowledged. */
    public boolean g() {
        return acknowledged;
    }
}
