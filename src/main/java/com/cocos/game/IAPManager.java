/*
 * Wraps the Play Billing client for the game's in-app products. It reports prices and ownership to
 * the game script and grants purchases. Construction parks a product-and-purchase query, which
 * runs on its own thread once the billing connection is set up. Both answers meet in
 * finishRecekIAP, which builds a JSON price list with owned items shown as "x1" and, the first
 * time, calls onResume to handle owned purchases. Purchases then go through tryProsesPurchase,
 * which acknowledges them if needed, and tryConsume, which sends analytics and then consumes. They
 * end in purchaseSuccess or purchaseFailed, and each of these notifies the script through
 * JsbBridge.
 */
package com.cocos.game;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.cocos.lib.JsbBridge;
import com.google.common.collect.ImmutableList;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;

import org.json.JSONObject;

public class IAPManager implements PurchasesUpdatedListener {
    /**
     * Read by finishRecekIAP. While it is false, the price list is not sent, and
     * needToSendFinishRecekIAP records that it is still owed.
     */
    static boolean setupIsCalled = false;
    static boolean needToSendFinishRecekIAP = false;

    private static IAPManager Instance;
    private Activity activity;
    /**
     * Replaced by each purchase query and trimmed by purchaseSuccess. purchaseItem checks it for a
     * product the player already owns.
     */
    private List<Purchase> purchaseList;
    private List<ProductDetails> mProductDetailsList;
    /**
     * Holds a query requested before the billing connection is up. The setup callback starts it on
     * a new thread and clears it. Only one task is kept, so a later request replaces an earlier
     * one.
     */
    private Runnable pendingTask = null;

    /**
     * Both flags must be true before finishRecekIAP builds its list. Neither is ever reset, so
     * later answers trigger the list at once.
     */
    private boolean finishQueryProduct = false;
    private boolean finishQueryPurchase = false;
    private boolean billingServiceIsConnected;
    private String curSKUId, myGameId;
    private BillingClient mBillingClient;

    /**
     * doQueryPendingItem requests details only for the first entry.
     */
    private String[] sku = new String[]{
            "com.khodam.master.removeads",
    };

    /**
     * Limits finishRecekIAP to calling onResume on its first complete pass only.
     */
    boolean firstOnly = true;

    private IAPManager(Activity activity, String GameId, String[] sku, String BaseKey) {
        this.activity = activity;
        curSKUId = null;
        myGameId = "-1";

        // Runs before the client is built, while billingServiceIsConnected is still false. The
        // query therefore waits in pendingTask instead of using a null client.
        doQueryPendingItem();

        billingServiceIsConnected = false;

        mBillingClient = BillingClient
                .newBuilder(activity)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        // Setup completion marks the service connected and starts any parked query on a new
        // thread.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                billingServiceIsConnected = true;
                if (pendingTask != null) {
                    new Thread(pendingTask).start();
                    pendingTask = null;
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only the flag is cleared. Later doQueryPendingItem calls are parked again until
                // another setup callback fires.
                billingServiceIsConnected = false;
            }
        });
    }

    /**
     * Set by purchaseItem so that the next onResume call is skipped once; that skip also clears
     * the flag.
     */
    boolean isProsesBuying = false;
    /**
     * Reports the purchase to analytics using the matching product's one-time price, then consumes
     * it. The consume callback runs purchaseSuccess or purchaseFailed. An exception is printed,
     * and the method returns false on every path.
     */
    private boolean tryConsume(final Purchase purchase, final String purchaseToken, final String developerPayload, final String sku, boolean supportMultiple) {
        try {
            String purchaseReceipt = purchase.getOriginalJson();
            String purchaseSignature = purchase.getSignature();
            ProductDetails.OneTimePurchaseOfferDetails oneTimeProductOfferDetails = null;

            // Matches on the exact product id. With no match, analytics are skipped but the
            // purchase is still consumed.
            for (int i=0; i < mProductDetailsList.size(); i++) {
                if (mProductDetailsList.get(i).getProductId().compareTo(sku) == 0) {
                    oneTimeProductOfferDetails = mProductDetailsList.get(i).getOneTimePurchaseOfferDetails();
                    break;
                }
            }

            if (oneTimeProductOfferDetails != null) {
                // Micros are divided by 1,000,000 as a float. For example, 1,990,000 micros
                // becomes 1.99 in the product's currency.
                com.bytebrew.bytebrewlibrary.ByteBrew.TrackGoogleInAppPurchaseEvent("Google Play Store", oneTimeProductOfferDetails.getPriceCurrencyCode(), oneTimeProductOfferDetails.getPriceAmountMicros() / 1000000.f, sku, "default", purchaseReceipt, purchaseSignature);
                com.bytebrew.bytebrewlibrary.ByteBrew.NewCustomEvent("IAP", "sku=" + sku + ";currency=" + oneTimeProductOfferDetails.getPriceCurrencyCode() + ";value=" + oneTimeProductOfferDetails.getPriceAmountMicros() / 1000000.f + ";");
                if (AppActivity.fbLogger != null) {
                    Bundle arguments = new Bundle();
                    arguments.putString("fb_content_id", sku);
                    arguments.putString("fb_currency", oneTimeProductOfferDetails.getPriceCurrencyCode());
                    arguments.putString("nominal", "" + (oneTimeProductOfferDetails.getPriceAmountMicros() / 1000000.f));
                    AppActivity.fbLogger.logPurchase(BigDecimal.valueOf(oneTimeProductOfferDetails.getPriceAmountMicros() / 1000000.f),
                            Currency.getInstance(oneTimeProductOfferDetails.getPriceCurrencyCode()), arguments);
                }
            }
            // Consuming lets the same product be bought again. Every purchase that reaches this
            // method is consumed.
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchaseToken)
                            .build();

            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    // Only an OK consume counts as success. Any other code sends onFailedIAP to
                    // the script.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        purchaseSuccess(purchase, true, sku);
                    } else {
                        purchaseFailed();
                    }
                }
            };

            mBillingClient.consumeAsync(
                    consumeParams,
                    listener
            );
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
    /**
     * On a background thread, pauses five seconds, then queries details for the first product id
     * and the owned in-app purchases. Each answer stores its list, sets its flag and calls
     * finishRecekIAP. That method builds the list once both answers are in, whichever comes first.
     */
    public void doQueryPendingItem() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);

                    QueryProductDetailsParams.Product buttonSubProduct = QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(sku[0])
                            .setProductType("inapp")
                            .build();

                    QueryProductDetailsParams queryProductDetailsParams =
                            QueryProductDetailsParams.newBuilder()
                                    .setProductList(ImmutableList.of(
                                            buttonSubProduct))
                                    .build();

                    mBillingClient.queryProductDetailsAsync(queryProductDetailsParams,
                            new ProductDetailsResponseListener () {
                                public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList) {
                                    // The list is stored whatever the result code is.
                                    mProductDetailsList = productDetailsList;
                                    finishQueryProduct = true;
                                    finishRecekIAP();
                                }
                            }
                    );

                    // Query the owned in-app purchases
                    mBillingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder().setProductType("inapp").build(),
                            new PurchasesResponseListener() {
                                @Override
                                public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                                    purchaseList = list;
                                    finishQueryPurchase = true;
                                    finishRecekIAP();
                                }
                            });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Runs at once when connected. Otherwise it waits in pendingTask for the setup callback.
        if (billingServiceIsConnected) {
            new Thread(runnable).start();
        } else {
            pendingTask = runnable;
        }
    }
    /**
     * Example: one unowned product priced $1.99 gives [{"type":"<its id>","price":"$1.99"}]. If a
     * PURCHASED purchase covers that id, the price becomes "x1" instead.
     */
    public void finishRecekIAP() {
        if (finishQueryPurchase && finishQueryProduct) {
            String JSON = "[";
            for (int i = 0; i < mProductDetailsList.size(); i++) {
                // The localized, formatted price from the product's one-time offer. An owned
                // product has it overwritten below.
                String price = mProductDetailsList.get(i).getOneTimePurchaseOfferDetails().getFormattedPrice();
                boolean breakLoop = false;
                if (purchaseList != null) {
                    for (int j = 0; j < purchaseList.size(); j++) {
                        // A purchase can cover several products, so each of its ids is compared.
                        // Only the PURCHASED state marks a product as owned; pending purchases
                        // keep the price.
                        for (String idSKU : purchaseList.get(j).getProducts()) {
                            if (idSKU.compareTo(mProductDetailsList.get(i).getProductId()) == 0) {
                                if (purchaseList.get(j).getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    price = "x1";
                                    breakLoop = true;
                                    break;
                                }
                            }
                        }
                        // Carries the inner match out of the purchase loop so the search stops at
                        // the first owned hit.
                        if (breakLoop) {
                            break;
                        }
                    }
                }
                String single = "{" +
                        "\"type\":" + "\"" +  mProductDetailsList.get(i).getProductId()+ "\"," +
                        "\"price\":" + "\"" +  price+ "\"" +
                        "}";
                JSON += single;
                // Adds a comma between entries but none after the last. An empty product list
                // gives [].
                if (i != mProductDetailsList.size() - 1) {
                    JSON += ",";
                }
            }
            JSON += "]";
            try {
                // When the flag is unset, only needToSendFinishRecekIAP records the pending send;
                // the JSON itself is not kept.
                if (setupIsCalled) {
                    JsbBridge.sendToScript("finishInitIAP", JSON);
                } else {
                    needToSendFinishRecekIAP = true;
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            // Handles owned purchases once per instance, after the first complete price list.
            if (firstOnly) {
                onResume(false);
                firstOnly = false;
            }
        }
    }

    /**
     * The billing client calls this for purchases started through launchBillingFlow. Each
     * PURCHASED item is processed with fulfill true, and pending items are skipped. Cancellation
     * and every other error both end in purchaseFailed.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    tryProsesPurchase(purchase, true);
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            purchaseFailed();
        } else {
            // Handle any other error codes.
            purchaseFailed();
        }
    }

    /**
     * Re-queries owned purchases and processes each PURCHASED one with fulfill false. For already
     * acknowledged items this shows a restore notice rather than granting them again. It does
     * nothing before the client exists, and does nothing once after purchaseItem.
     */
    public void onResume(boolean showEmptyMessage) {
        if (mBillingClient != null) {
            if (this.isProsesBuying) {
                this.isProsesBuying = false;
                return;
            }
            mBillingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType("inapp").build(),
                    new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                            purchaseList = list;
                            finishQueryPurchase = true;

                            // The empty check comes before the result-code check, so an empty list
                            // from a failed query also shows the restore_none notice.
                            if (showEmptyMessage && purchaseList.size() == 0) {
                                try {
                                    JSONObject purchaseJSON = new JSONObject();
                                    purchaseJSON.put("title", "restore_none_title");
                                    purchaseJSON.put("desc", "restore_none_content");
                                    JsbBridge.sendToScript("NotifBeliIAP", purchaseJSON.toString());
                                } catch (Exception ex) {
                                }
                            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                for (Purchase purchase : list) {
                                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                        tryProsesPurchase(purchase, false);
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Sends an empty payload, so cancellation and other errors look the same to the script.
     */
    public void purchaseFailed() {
        JsbBridge.sendToScript("onFailedIAP", "");
    }

    /**
     * If the product is already owned and PURCHASED, that purchase is processed with fulfill true
     * and no flow is launched. Otherwise it launches the billing flow using the matching product
     * details. Exceptions are caught and ignored.
     */
    public void purchaseItem(String sku) {
        try {
            // Set before either branch, including the already-owned return, so the next onResume
            // is skipped in both cases.
            isProsesBuying=true;

            boolean soltAlreadyTaken = false;

            if (purchaseList != null) {
                for (Purchase purchase : purchaseList) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        for (String idSKU : purchase.getProducts()) {
                            if (idSKU.compareTo(sku) == 0) {
                                // Reprocessing an owned purchase grants it through the consume
                                // path instead of buying it again.
                                tryProsesPurchase(purchase, true);
                                soltAlreadyTaken = true;
                                break;
                            }
                        }
                    }

                    if (soltAlreadyTaken)
                        break;
                }
            }

            if (soltAlreadyTaken) {
                return;
            }

            this.curSKUId = sku;

            ProductDetails productDetail = null;

            for (ProductDetails productDetails : mProductDetailsList) {
                if (productDetails.getProductId().compareTo(sku) == 0) {
                    productDetail = productDetails;
                    break;
                }
            }

            if (productDetail != null) {
                ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                    ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetail)
                            .build()
                    );

                // Build the purchase flow parameters.
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build();

                // Launch the billing flow.
                mBillingClient.launchBillingFlow(activity, billingFlowParams);
            } else {
                // With no matching details, no flow is launched and the script receives no failure
                // message.
                Log.d("FAILED IAP", "PD IS NULL");
            }
        }
        catch (Exception ex) {
        }
    }

    /**
     * Removes the purchase so finishRecekIAP stops showing it as owned. When fulfilling, it sends
     * the script "buy" plus the sku. It starts an ad-free period of 86,400,000 ms, which is 24 ×
     * 3,600,000, from now; AppOpenManager.isAdAvailable compares that deadline with the current
     * time.
     */
    public void purchaseSuccess(Purchase purchase, boolean fulfill, String sku) {
        purchaseList.remove(purchase);
        if (fulfill) {
            JsbBridge.sendToScript("buy" +sku, sku);
        }

        AdsManager.Instance.timerFreeAds = System.currentTimeMillis() + 86400000;

        // Resends the price list, now with this product's price back in place of "x1".
        finishRecekIAP();
    }

    /**
     * An unacknowledged purchase is acknowledged first, then each of its products is consumed,
     * whatever the acknowledge result. An acknowledged purchase is consumed directly when fulfill
     * is true. When fulfill is false, only the first product id is checked against the details.
     * prereg_rew_1 gets a welcome notice and is consumed; any other known product gets a
     * restore_have notice with its name and is not consumed.
     */
    public void tryProsesPurchase(final Purchase purchase, boolean fulfill) {
        final List<String> products = purchase.getProducts();
        final String purchaseToken = purchase.getPurchaseToken();
        final String developerPayload = purchase.getDeveloperPayload();
        if (purchase.isAcknowledged() == false) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchaseToken)
                            .build();

            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    for (final String sku : products)
                        tryConsume(purchase, purchaseToken, developerPayload, sku, fulfill);
                }
            };
            mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
        } else {
            if (fulfill) {
                for (final String sku : products) {
                    tryConsume(purchase, purchaseToken, developerPayload, sku, fulfill);
                }
            } else {
                for (ProductDetails productDetails : mProductDetailsList) {
                    if (products.get(0).compareTo(productDetails.getProductId()) == 0) {
                        if (!products.get(0).equals("prereg_rew_1")) {
                            try {
                                JSONObject purchaseJSON = new JSONObject();
                                purchaseJSON.put("title", "restore_have_title");
                                purchaseJSON.put("desc", "restore_have_content");
                                purchaseJSON.put("namaitem", ""+productDetails.getName());

                                JsbBridge.sendToScript("NotifBeliIAP", purchaseJSON.toString());
                                return;
                            } catch (Exception ex) {
                                return;
                            }
                        } else {
                            try {
                                JSONObject purchaseJSON = new JSONObject();
                                purchaseJSON.put("title", "Selamat datang!");
                                purchaseJSON.put("desc", "Terima kasih telah pre-register kamu mendapatkan\n1 kantung peridot dan 3 kartu tante eksis!");
                                purchaseJSON.put("ext", "prereg_rew_1");
                                JsbBridge.sendToScript("NotifBeliIAP", purchaseJSON.toString());
                                tryConsume(purchase, purchaseToken, developerPayload, "prereg_rew_1", fulfill);
                                return;
                            } catch (Exception ex) {
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Each call builds a new manager with a new billing client and connection. getInstance returns
     * null before the first call.
     */
    public static void Initialize(Activity activity, String GameId, String[] sku, String BaseKey) {
        Instance = new IAPManager(activity, GameId, sku, BaseKey);
    }

    public static IAPManager getInstance() {
        return Instance;
    }

    public void setMyGameId(String id) { myGameId = id; }
}
