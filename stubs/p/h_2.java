// Stand-in for Play Billing's PurchasesResponseListener, under the names its callers use.
package p;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.d_2;

import java.util.List;

public interface h_2 {
    void a(d_2 billingResult, List<Purchase> purchases);
}
