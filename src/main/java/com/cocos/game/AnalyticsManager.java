/*
 * Sends game analytics events to Firebase Analytics, ByteBrew and, when present,
 * AppActivity.fbLogger. The constructor registers itself as Instance and grants all four Firebase
 * consent types before any event is logged. Event parameters arrive as compact JSON strings and
 * are turned into Bundles by bundleFromJson, which keeps only string, integer and double values.
 */
package com.cocos.game;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics.ConsentStatus;
import com.google.firebase.analytics.FirebaseAnalytics.ConsentType;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsManager
{
    public static AnalyticsManager Instance;
    public static final String TAG = "AnalyticsWebInterface";
    /**
     * Each construction overwrites Instance, so the most recently created manager is the one
     * reachable statically.
     */
    public AnalyticsManager(Context context)
    {
        Instance = this;
        mAnalytics = FirebaseAnalytics.getInstance(context);

        Map<ConsentType, ConsentStatus> consentMap = new EnumMap<> (ConsentType.class);
        consentMap.put(ConsentType.ANALYTICS_STORAGE, ConsentStatus.GRANTED);
        consentMap.put(ConsentType.AD_STORAGE, ConsentStatus.GRANTED);
        consentMap.put(ConsentType.AD_USER_DATA, ConsentStatus.GRANTED);
        consentMap.put(ConsentType.AD_PERSONALIZATION, ConsentStatus.GRANTED);

        mAnalytics.setConsent(consentMap);
    }

    /**
     * logs user-specified event and passes table values as parameters
     *
     * @param jsonParam - compact Json string
     */
    public void logEvent(String eventName, String jsonParam) {
        LOGD("logEvent:" + eventName);
        Log.d(TAG, "logEvent logging " + eventName);

        // Spaces and hyphens become underscores, so "Level Up-1" is logged as "Level_Up_1".
        String replacedEventName = eventName.replaceAll(" ", "_")
                .replaceAll("-", "_");

        mAnalytics.logEvent(replacedEventName, bundleFromJson(jsonParam));
        // ByteBrew receives only the event name; the JSON parameters go to Firebase and fbLogger.
        com.bytebrew.bytebrewlibrary.ByteBrew.NewCustomEvent(replacedEventName);

        if(AppActivity.fbLogger != null)
            AppActivity.fbLogger.logEvent ( replacedEventName, bundleFromJson(jsonParam) );
    }

    /**
     * logs a ByteBrew custom event read from the "name" and "params" fields
     *
     * @param json - compact Json string
     */
    public void logEventBB(String json)
    {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(json);
            // A malformed string or a missing "name" or "params" field throws, and the empty catch
            // drops the event without logging.
            String name = jsonObj.getString("name");
            String params = jsonObj.getString("params");

            com.bytebrew.bytebrewlibrary.ByteBrew.NewCustomEvent(name, params);
        } catch (Exception e) {
        }
    }

    /**
     * logs a screen_view event for the given screen
     */
    public void logScreen(String screenName)
    {
        Bundle params = new Bundle();
        params.putString("screen_name", screenName);
        // The same string fills both screen_name and screen_class.
        params.putString("screen_class", screenName);
        mAnalytics.logEvent("screen_view", params);
    }

    public void setUserProperty(String name, String value) {
        LOGD("setUserProperty:" + name);

        mAnalytics.setUserProperty(name, value);
    }

    /**
     * Null or empty input yields an empty Bundle; for {"a":"x","b":3,"c":1.5,"d":true} the result
     * holds a as a string, b as an int and c as a double, while d is skipped with a warning.
     */
    private Bundle bundleFromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return new Bundle();
        }

        Bundle result = new Bundle();

        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> it = jsonObject.keys();

            while (it.hasNext()) {
                String key = it.next();
                Object value = jsonObject.get(key);

                if (value instanceof String) {
                    result.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    result.putInt(key, (int) value);
                } else if (value instanceof Double) {
                    result.putDouble(key, (Double) value);
                } else {
                    Log.w(TAG, "Value for key " + key + " not one of [String, Integer, Double]");
                }
            }
        } catch (JSONException e) {
            // A parse error discards any keys already copied, so the caller gets either every
            // supported value or none.
            result = new Bundle();
            Log.w(TAG, "Failed to parse JSON, returning empty Bundle.", e);
        }

        return result;
    }

    private void LOGD(String msg)
    {
        // debug logging disabled
    }

    private FirebaseAnalytics mAnalytics;
}
