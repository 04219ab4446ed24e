// Stand-in for Play Billing's BillingFlowParams, under the names its callers use.
package com.android.billingclient.api;

import java.util.List;

public class c_2 {
    final List<b_2> productDetailsParams;

    private c_2(List<b_2> productDetailsParams) {
        this.productDetailsParams = productDetailsParams;
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private List<b_2> productDetailsParams;

        public Builder b(List<b_2> productDetailsParams) {
            this.productDetailsParams = productDetailsParams;
            return this;
        }

        public c_2 a() {
            return new c_2(productDetailsParams);
        }
    }

    /** Stand-in for ProductDetailsParams: the product to buy. */
    public static class b_2 {
        final f_2 productDetails;

        private b_2(f_2 productDetails) {
            this.productDetails = productDetails;
        }

        public static Builder a() {
            return new Builder();
        }

        public static class Builder {
            private f_2 productDetails;

            public Builder b(f_2 productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public b_2 a() {
                return new b_2(productDetails);
            }
        }
    }
}
