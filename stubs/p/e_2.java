// Stand-in for Play Billing's ConsumeResponseListener, under the names its callers use.
package p;

import com.android.billingclient.api.d_2;

public interface e_2 {
    void a(d_2 billingResult, String purchaseToken);
}
