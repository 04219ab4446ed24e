// Stand-in for Play Billing's BillingClientStateListener, under the names its callers use.
package p;

import com.android.billingclient.api.d_2;

public interface c_2 {
    /** The connection is set up. */
    void a(d_2 billingResult);

    /** The connection is lost. */
    void b();
}
