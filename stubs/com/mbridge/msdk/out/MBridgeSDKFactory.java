// Stand-in for Mintegral's SDK factory: one SDK that keeps and logs the consent status.
package com.mbridge.msdk.out;

import android.content.Context;
import android.util.Log;

public class MBridgeSDKFactory {
    private static final MBridgeSDK sdk = new MBridgeSDK();

    public static MBridgeSDK getMBridgeSDK() {
        return sdk;
    }

    public static class MBridgeSDK {
        private int consentStatus;

        public void setConsentStatus(Context context, int status) {
            consentStatus = status;
            Log.i("Mintegral", "consent status " + consentStatus);
        }
    }
}
