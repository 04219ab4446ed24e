// Stand-in for AppLovin's SDK: one instance, its settings, and initialisation logged.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinSdk {
    private static AppLovinSdk instance;
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    /**
     * Only the consent flag is logged: nothing is started and no completion is reported.
     */
    public void initializeSdk() {
        Log.i("AppLovin", "initialized, user consent " + AppLovinPrivacySettings.hasUserConsent);
    }
}
