/*
 * Checks that starting the activity wires everything up: AdsManager holds this activity, the
 * app-open and purchase managers exist, AppLovin's first log line records consent, and a bridge
 * call already reaches the ads manager.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final ScriptSide script = new ScriptSide();

    @After
    public void stop() {
        script.stop();
    }

    @Test
    public void startCreatesTheManagersAndRegistersTheBridge() {
        script.start();
        assertSame(script.activity.get(), AdsManager.Instance.activity);
        assertNotNull(AppOpenManager.Instance);
        assertNotNull(IAPManager.getInstance());
        assertEquals("[user consent true]", ScriptSide.logs("AppLovin").subList(0, 1).toString());

        script.call("showBanner", "");
        assertEquals("[bannershown]", script.names().toString());
    }
}
