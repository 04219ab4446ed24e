// Stand-in for Play Billing's BillingResult.
package com.android.billingclient.api;

public class BillingResult {
    static final int SERVICE_DISCONNECTED = -1;
    static final int OK = 0;
    static final int USER_CANCELED = 1;
    static final int ITEM_NOT_OWNED = 8;

    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    /** The response code: -1 service disconnected, 0 OK, 1 user canceled, 8 item not owned. */
    public int getResponseCode() {
        return responseCode;
    }
}
