/*
 * Drives IAPManager through the script bridge against the billing client, whose owned items and
 * next approval the tests set directly. @Before clears IAPManager's two static flags and the
 * store's owned list, since all three are static and would otherwise carry over between tests.
 * Answers arrive on later main-looper turns, so the tests wait with ScriptSide.await or a similar
 * 15 s idle-and-sleep loop rather than asserting straight after a call.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IAPTest {
    private static final String SKU = "com.khodam.master.removeads";
    private final ScriptSide script = new ScriptSide();

    @Before
    public void reset() {
        IAPManager.setupIsCalled = false;
        IAPManager.needToSendFinishRecekIAP = false;
        BillingClient.own(false);
    }

    @After
    public void stop() {
        script.stop();
    }

    @Test
    public void shopListIsHeldBackUntilTheScriptIsSetUp() throws InterruptedException {
        script.start();
        long end = System.currentTimeMillis() + 15000;
        // Waits until the manager holds a list ready to send; setupIAP has not been called yet, so
        // finishInitIAP must not have reached the script.
        while (!IAPManager.needToSendFinishRecekIAP && System.currentTimeMillis() < end) {
            ScriptSide.idle();
            Thread.sleep(20);
        }
        assertTrue(IAPManager.needToSendFinishRecekIAP);
        assertFalse(script.names().contains("finishInitIAP"));

        script.call("setupIAP", "");
        // The held list goes out on setupIAP: one catalog item with its price text.
        assertEquals("[{\"type\":\"" + SKU + "\",\"price\":\"Rp 15.000\"}]", script.await("finishInitIAP"));

        script.call("restorePurchases", "");
        // Nothing is owned, so the restore answers with the "none" title.
        assertTrue(script.await("NotifBeliIAP").contains("\"title\":\"restore_none_title\""));
    }

    @Test
    public void ownedItemIsPricedX1AndRestoredOnResumeAndAsked() throws InterruptedException {
        // The item is owned and already acknowledged before the app starts.
        BillingClient.own(true, SKU);
        script.start().call("setupIAP", "");
        String restored = script.await("NotifBeliIAP");
        assertTrue(restored.contains("\"title\":\"restore_have_title\""));
        assertTrue(restored.contains("\"namaitem\":\"Remove Ads\""));
        // The first list can come before the owned purchases are known; a later one prices it x1.
        script.await("finishInitIAP", "\"price\":\"x1\"");

        // Pausing and resuming runs onResume(false), which restores again and gives the second
        // NotifBeliIAP; restorePurchases then gives the third.
        script.activity.pause().resume();
        ScriptSide.idle();
        assertEquals(2, script.names().stream().filter("NotifBeliIAP"::equals).count());
        script.call("restorePurchases", "");
        assertEquals(3, script.names().stream().filter("NotifBeliIAP"::equals).count());
    }

    @Test
    public void buyingAnswersUnpaidUnlessATestApprovesIt() throws InterruptedException {
        script.start().call("setupIAP", "");
        script.await("finishInitIAP");

        script.call("purchaseItem", SKU);
        script.await("onFailedIAP");
        script.call("purchaseItem", "unknown.item");
        script.call("restorePurchases", "");
        assertFalse(script.names().contains("buy" + SKU));
        assertFalse(script.names().contains("NotifBeliIAP"));
        // One billing-flow line in total: the first, unpaid attempt. The unknown id started no
        // flow.
        assertEquals(1, ScriptSide.logs("BillingStore").stream().filter(line -> line.startsWith("billing flow")).count());

        BillingClient.approveNextPurchase();
        script.call("purchaseItem", SKU);
        // After the approval, the purchase is acknowledged and consumed in the store, and buy<SKU>
        // reaches the script carrying the SKU.
        assertEquals(SKU, script.await("buy" + SKU));
        assertTrue(ScriptSide.logs("BillingStore").containsAll(List.of("acknowledge " + SKU, "consume " + SKU)));
        // The price in micros over 1,000,000, as a float: 15000.0 and a little.
        assertTrue(ScriptSide.logs("ByteBrew").stream().anyMatch(line -> line.startsWith(
                "purchase store=Google Play Store currency=IDR amount=15000.0") && line.contains(" item=" + SKU + " category=default")));
        assertTrue(ScriptSide.logs("AppEventsLogger").stream().anyMatch(line -> line.startsWith("purchase 15000.0")
                && line.contains(" IDR fb_content_id=" + SKU + " fb_currency=IDR")));
        // A purchase grants a day free of ads, so timerFreeAds lands up to 86,400,000 ms (24 h)
        // ahead; the 86,300,000 lower bound allows for the time the test itself takes.
        long freeFor = AdsManager.Instance.timerFreeAds - System.currentTimeMillis();
        assertTrue(freeFor > 86300000 && freeFor <= 86400000);
    }
}
