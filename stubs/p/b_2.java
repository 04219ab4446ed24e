// Stand-in for Play Billing's AcknowledgePurchaseResponseListener, under the names its callers use.
package p;

import com.android.billingclient.api.d_2;

public interface b_2 {
    void a(d_2 billingResult);
}
