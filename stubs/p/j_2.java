// Stand-in for Play Billing's QueryPurchasesParams, under the names its callers use.
package p;

public class j_2 {
    public final String productType;

    private j_2(String productType) {
        this.productType = productType;
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private String productType;

        public Builder b(String productType) {
            this.productType = productType;
            return this;
        }

        public j_2 a() {
            return new j_2(productType);
        }
    }
}
