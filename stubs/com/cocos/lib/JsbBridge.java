// Stand-in for the Cocos engine's JsbBridge: the channel between the game's script and native code.
package com.cocos.lib;

public class JsbBridge {
    public interface ICallback {
        void onScript(String arg0, String arg1);
    }

    private static ICallback nativeCallback;
    private static ICallback scriptListener;

    /** Native side: registers the receiver of the script's calls. */
    public static void setCallback(ICallback callback) {
        nativeCallback = callback;
    }

    /** Native side: a message to the script, printed and handed to the script-side listener. */
    public static void sendToScript(String arg0, String arg1) {
        System.out.println("script <- " + arg0 + " " + arg1);
        ICallback listener = scriptListener;
        if (listener != null) {
            listener.onScript(arg0, arg1);
        }
    }

    /** Script side: a call to native code, delivered to the registered callback. */
    public static void sendToNative(String arg0, String arg1) {
        if (nativeCallback == null) {
            throw new IllegalStateException("no native callback registered");
        }
        nativeCallback.onScript(arg0, arg1);
    }

    /** Script side: receives every message that native code sends to the script. */
    public static void setScriptListener(ICallback listener) {
        scriptListener = listener;
    }
}
