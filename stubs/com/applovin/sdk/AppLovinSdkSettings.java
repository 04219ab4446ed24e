// Stand-in for AppLovin's SDK settings: kept and logged.
package com.applovin.sdk;

import android.util.Log;

public class AppLovinSdkSettings {
    private boolean creativeDebuggerEnabled = true;

    public void setCreativeDebuggerEnabled(boolean enabled) {
        creativeDebuggerEnabled = enabled;
        Log.i("AppLovin", "creative debugger " + creativeDebuggerEnabled);
    }
}
