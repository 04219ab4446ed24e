// Stand-in for Vungle's privacy settings: the GDPR status given is kept and logged.
package com.vungle.ads;

import android.util.Log;

public class VunglePrivacySettings {
    static boolean gdprConsent;
    static String consentMessageVersion;

    public static void setGDPRStatus(boolean consent, String messageVersion) {
        gdprConsent = consent;
        consentMessageVersion = messageVersion;
        Log.i("Vungle", "GDPR consent " + consent + " (message " + messageVersion + ")");
    }
}
