// Stand-in for Play Billing's PurchasesUpdatedListener, under the names its callers use.
package p;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.d_2;

import java.util.List;

public interface i_2 {
    void onPurchasesUpdated(d_2 billingResult, List<Purchase> purchases);
}
