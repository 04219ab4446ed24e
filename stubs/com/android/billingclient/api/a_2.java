// Stand-in for Play Billing's BillingClient, under the names its callers use: a small store of its own.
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

import p.b_2;
import p.e_2;
import p.h_2;
import p.i_2;
import p.j_2;

public class a_2 {
    private static final String TAG = "BillingStore";
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean approveNextPurchase;
    private static Map<String, f_2> catalog;

    private final i_2 purchasesUpdatedListener;
    private volatile boolean connected;

    private a_2(i_2 purchasesUpdatedListener) {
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

    private static synchronized Map<String, f_2> catalog() {
        if (catalog == null) {
            try (InputStream in = a_2.class.getResourceAsStream("catalog.json")) {
                JSONArray items = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                catalog = new LinkedHashMap<>();
                for (int i = 0; i < items.length(); i++) {
                    f_2 product = new f_2(items.getJSONObject(i));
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

    public static Builder d(Context context) {
        return new Builder();
    }

    public static class Builder {
        private i_2 listener;

        /** Pending purchases enabled: this store has none. */
        public Builder b() {
            return this;
        }

        public Builder d(i_2 listener) {
            this.listener = listener;
            return this;
        }

        public a_2 a() {
            return new a_2(listener);
        }
    }

    /** Starts the connection. */
    public void g(p.c_2 listener) {
        answer(() -> {
            connected = true;
            Log.i(TAG, "connected");
            listener.a(new d_2(d_2.OK));
        });
    }

    /** Queries product details from the catalog. */
    public void e(g_2 params, p.g_2 listener) {
        List<f_2> details = new ArrayList<>();
        for (g_2.b_2 product : params.products) {
            f_2 known = catalog().get(product.productId);
            if (known != null && known.productType.equals(product.productType)) {
                details.add(known);
            }
        }
        Log.i(TAG, "product details " + details.size() + " of " + params.products.size());
        answer(() -> listener.a(new d_2(d_2.OK), details));
    }

    /** Queries the owned purchases of a product type; before the connection is set up, none. */
    public void f(j_2 params, h_2 listener) {
        List<Purchase> purchases = new ArrayList<>();
        if (!connected) {
            Log.i(TAG, "owned purchases: not connected yet");
            answer(() -> listener.a(new d_2(d_2.SERVICE_DISCONNECTED), purchases));
            return;
        }
        synchronized (a_2.class) {
            for (Purchase purchase : owned) {
                f_2 product = catalog().get(purchase.c().get(0));
                if (product != null && product.productType.equals(params.productType)) {
                    purchases.add(purchase);
                }
            }
        }
        Log.i(TAG, "owned purchases " + purchases.size());
        answer(() -> listener.a(new d_2(d_2.OK), purchases));
    }

    /** Launches the billing flow; its result arrives through the purchases-updated listener. */
    public d_2 c(Activity activity, c_2 params) {
        String productId = params.productDetailsParams.get(0).productDetails.productId;
        Purchase purchase = null;
        synchronized (a_2.class) {
            if (approveNextPurchase) {
                approveNextPurchase = false;
                purchase = new Purchase(productId, false);
                owned.add(purchase);
            }
        }
        if (purchase == null) {
            Log.i(TAG, "billing flow for " + productId + ": unpaid, user canceled");
            answer(() -> purchasesUpdatedListener.onPurchasesUpdated(new d_2(d_2.USER_CANCELED), null));
        } else {
            Log.i(TAG, "billing flow for " + productId + ": purchased");
            List<Purchase> purchases = Collections.singletonList(purchase);
            answer(() -> purchasesUpdatedListener.onPurchasesUpdated(new d_2(d_2.OK), purchases));
        }
        return new d_2(d_2.OK);
    }

    /** Acknowledges an owned purchase. */
    public void a(p.a_2 params, b_2 listener) {
        Purchase purchase = ownedByToken(params.purchaseToken);
        if (purchase != null) {
            purchase.acknowledged = true;
        }
        Log.i(TAG, "acknowledge " + (purchase == null ? "of an item not owned" : purchase.c().get(0)));
        answer(() -> listener.a(new d_2(purchase == null ? d_2.ITEM_NOT_OWNED : d_2.OK)));
    }

    /** Consumes an owned purchase: the store no longer holds it. */
    public void b(p.d_2 params, e_2 listener) {
        Purchase purchase = ownedByToken(params.purchaseToken);
        synchronized (a_2.class) {
            owned.remove(purchase);
        }
        Log.i(TAG, "consume " + (purchase == null ? "of an item not owned" : purchase.c().get(0)));
        answer(() -> listener.a(new d_2(purchase == null ? d_2.ITEM_NOT_OWNED : d_2.OK), params.purchaseToken));
    }
}
