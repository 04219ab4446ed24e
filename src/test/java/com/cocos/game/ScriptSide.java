package com.cocos.game;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.cocos.lib.JsbBridge;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The host's part that Robolectric does not do, and the game script's side of the bridge: the
 * runner and the tests share it.
 */
class ScriptSide {
    /** Every message that reached the script, as {name, argument}. */
    final List<String[]> received = new CopyOnWriteArrayList<>();
    ActivityController<AppActivity> activity;

    /** Creates what Android creates from the manifest before the app runs, then starts AppActivity. */
    ScriptSide start() {
        // Copy-on-write, so await can scan the list while the bridge adds to it.
        JsbBridge.setScriptListener((name, argument) -> received.add(new String[] {name, argument}));
        // Without this provider ProcessLifecycleOwner is never initialized and sees no activity
        // start or stop.
        Robolectric.buildContentProvider(ProcessLifecycleOwnerInitializer.class).create();
        activity = Robolectric.buildActivity(AppActivity.class).setup();
        idle();
        return this;
    }

    /** Ends the activity and lets the process lifecycle's 700 ms stop delay run out. */
    void stop() {
        activity.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(800));
        // Cleared so no later message lands in a finished test's list.
        JsbBridge.setScriptListener(null);
    }

    void call(String arg0, String arg1) {
        JsbBridge.sendToNative(arg0, arg1);
        // Answers posted to the main looper arrive before call returns.
        idle();
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** The messages logged under tag so far (by the app or a stand-in). */
    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        ShadowLog.getLogsForTag(tag).forEach(item -> messages.add(item.msg));
        return messages;
    }

    /** The names of the messages received so far, in order. */
    List<String> names() {
        List<String> names = new ArrayList<>();
        received.forEach(message -> names.add(message[0]));
        return names;
    }

    /** Lets the main looper run until the script has received name (at most 15 s); its argument. */
    String await(String name) throws InterruptedException {
        return await(name, "");
    }

    /** As await(name), for a message name whose argument contains part. */
    String await(String name, String part) throws InterruptedException {
        // Wall-clock time; the sleep below gives other threads time to answer.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            // Scans every message so far, including ones received before await was called, and
            // returns the first match.
            for (String[] message : received) {
                if (message[0].equals(name) && message[1].contains(part)) {
                    return message[1];
                }
            }
            // Checked after a scan, so a message that arrived by the deadline still counts.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the script never received " + name + " " + part + "; it received " + names());
            }
            Thread.sleep(20);
        }
    }
}
