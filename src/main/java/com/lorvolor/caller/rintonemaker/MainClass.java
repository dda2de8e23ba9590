/*
 * Application subclass that stores itself in a static field for getInstance and starts the
 * Audience Network SDK, skipping that start inside the SDK's own ads process.
 */
package com.lorvolor.caller.rintonemaker;

import androidx.multidex.MultiDexApplication;

import com.facebook.ads.AudienceNetworkAds;

public class MainClass extends MultiDexApplication {

    private static MainClass singleton;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the process check, so getInstance returns it in either process.
        singleton = this;

        // The Audience Network ads process must not run the initialisation again
        if (AudienceNetworkAds.isInAdsProcess(this)) {
            return;
        }

        AudienceNetworkAds.initialize(this);


    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public static MainClass getInstance() {
        return singleton;
    }
}
