package com.cocos.game;

import android.app.Application;

/**
 * Creates the process-wide managers: analytics first, since the app-open manager logs through it.
 */
public class MainApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        // Each constructor is called only for its effect; the object itself is dropped here.
        new AnalyticsManager(this);
        new AppOpenManager(this);
    }
}
