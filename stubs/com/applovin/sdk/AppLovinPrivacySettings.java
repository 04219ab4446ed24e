// Stand-in for AppLovin's privacy settings: the consent given is kept and logged.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinPrivacySettings {
    static boolean hasUserConsent;

    public static void setHasUserConsent(boolean consent, Context context) {
        hasUserConsent = consent;
        Log.i("AppLovin", "user consent " + consent);
    }
}
