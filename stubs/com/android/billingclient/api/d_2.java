// Stand-in for Play Billing's BillingResult, under the name its callers use.
package com.android.billingclient.api;

public class d_2 {
    static final int SERVICE_DISCONNECTED = -1;
    static final int OK = 0;
    static final int USER_CANCELED = 1;
    static final int ITEM_NOT_OWNED = 8;

    private final int responseCode;

    d_2(int responseCode) {
        this.responseCode = responseCode;
    }

    /** The response code: -1 service disconnected, 0 OK, 1 user canceled, 8 item not owned. */
    public int b() {
        return responseCode;
    }
}
