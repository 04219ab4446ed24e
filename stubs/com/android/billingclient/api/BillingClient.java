// Stand-in for Play Billing's BillingClient: a small store of its own.
// Products come from catalog.json beside this file. Nobody owns anything and a billing flow answers
// unpaid (user canceled), unless a test's own call approved the next purchase or made an item owned.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class BillingClient {
    private static final String TAG = "BillingStore";
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean approveNextPurchase;
    private static Map<String, ProductDetails> catalog;

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile boolean connected;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /** A test's own call: the next billing flow is paid for. */
    public static synchronized void approveNextPurchase() {
        approveNextPurchase = true;
    }

    /** A test's own call: the store's owned items become these, purchased, acknowledged or not. */
    public static synchronized void own(boolean acknowledged, String... productIds) {
        owned.clear();
        for (String productId : productIds) {
            owned.add(new Purchase(productId, acknowledged));
        }
    }

    private static synchronized Map<String, ProductDetails> catalog() {
        if (catalog == null) {
            try (InputStream in = BillingClient.class.getResourceAsStream("catalog.json")) {
                JSONArray items = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                catalog = new LinkedHashMap<>();
                for (int i = 0; i < items.length(); i++) {
                    ProductDetails product = new ProductDetails(items.getJSONObject(i));
                    catalog.put(product.productId, product);
                }
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("the store's catalog cannot be read", e);
            }
        }
        return catalog;
    }

    private static synchronized Purchase ownedByToken(String purchaseToken) {
        for (Purchase purchase : owned) {
            if (purchase.purchaseToken.equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    /** Answers come on the main thread, as Play Billing's do. */
    private static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /**
     * The context is ignored, and every client shares the static owned list and approval flag, so
     * they outlive any one client.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        /** This store has no pending purchases. */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This builds even with a null listener or without pending purchases enabled; Play
         * Billing's build throws in both cases.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * The connection always succeeds with OK on a later main-looper turn; there is no service to
     * reach or lose, unlike Play Billing, where setup can fail or disconnect.
     */
    public void startConnection(BillingClientStateListener listener) {
        answer(() -> {
            connected = true;
            Log.i(TAG, "connected");
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    /** Answers from the catalog. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            ProductDetails known = catalog().get(product.productId);
            if (known != null && known.productType.equals(product.productType)) {
                details.add(known);
            }
        }
        Log.i(TAG, "product details " + details.size() + " of " + params.products.size());
        answer(() -> listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    /** The owned purchases of a product type; before the connection is set up, none. */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>();
        if (!connected) {
            Log.i(TAG, "owned purchases: not connected yet");
            answer(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), purchases));
            return;
        }
        synchronized (BillingClient.class) {
            for (Purchase purchase : owned) {
                ProductDetails product = catalog().get(purchase.getProducts().get(0));
                if (product != null && product.productType.equals(params.productType)) {
                    purchases.add(purchase);
                }
            }
        }
        Log.i(TAG, "owned purchases " + purchases.size());
        answer(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), purchases));
    }

    /** Its result arrives through the purchases-updated listener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // No purchase screen is shown, and neither the connection nor the thread is checked. Play
        // Billing answers SERVICE_DISCONNECTED when the client is not ready; here the call returns
        // OK whatever happens.
        String productId = params.productDetailsParams.get(0).productDetails.productId;
        Purchase purchase = null;
        synchronized (BillingClient.class) {
            if (approveNextPurchase) {
                approveNextPurchase = false;
                purchase = new Purchase(productId, false);
                owned.add(purchase);
            }
        }
        if (purchase == null) {
            Log.i(TAG, "billing flow for " + productId + ": unpaid, user canceled");
            answer(() -> purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        } else {
            Log.i(TAG, "billing flow for " + productId + ": purchased");
            List<Purchase> purchases = Collections.singletonList(purchase);
            answer(() -> purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases));
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    /**
     * This works without a connection, whereas Play Billing answers SERVICE_DISCONNECTED before
     * setup finishes.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        Purchase purchase = ownedByToken(params.purchaseToken);
        if (purchase != null) {
            purchase.acknowledged = true;
        }
        Log.i(TAG, "acknowledge " + (purchase == null ? "of an item not owned" : purchase.getProducts().get(0)));
        answer(() -> listener.onAcknowledgePurchaseResponse(new BillingResult(purchase == null ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.OK)));
    }

    /** The store no longer holds the consumed purchase. */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        Purchase purchase = ownedByToken(params.purchaseToken);
        synchronized (BillingClient.class) {
            owned.remove(purchase);
        }
        Log.i(TAG, "consume " + (purchase == null ? "of an item not owned" : purchase.getProducts().get(0)));
        answer(() -> listener.onConsumeResponse(new BillingResult(purchase == null ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.OK), params.purchaseToken));
    }
}
