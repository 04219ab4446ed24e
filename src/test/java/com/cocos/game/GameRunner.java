package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs the app under Robolectric, its Android host, and plays the game script's part
 * from the file named by -Dcalls, one bridge call a line ("arg0 arg1", the rest of the line is
 * arg1); "await NAME" waits until the script has received NAME. Prints every message that reaches
 * the script, the activities the app starts, and the log lines of the app and the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRunner {
    @Test
    public void run() throws Exception {
        // Prints the lines logged before the stream was set; later ones go to it directly.
        ShadowLog.getLogs().forEach(item -> System.out.println(item.tag + ": " + item.msg));
        ShadowLog.stream = System.out;
        ScriptSide script = new ScriptSide().start();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            // Split at the first space only, so arg1 keeps its spaces: "logScreen main menu" gives
            // logScreen and "main menu".
            String[] call = line.trim().split(" ", 2);
            // A line with no argument sends "".
            String argument = call.length > 1 ? call[1] : "";
            if (call[0].equals("await")) {
                script.await(argument);
            } else {
                System.out.println("script -> " + line);
                script.call(call[0], argument);
            }
            // Drains every activity started by this line before the next one.
            for (Intent started; (started = shadowOf(script.activity.get()).getNextStartedActivity()) != null; ) {
                System.out.println("started " + started + " " + started.getExtras());
            }
        }
        script.stop();
    }
}
