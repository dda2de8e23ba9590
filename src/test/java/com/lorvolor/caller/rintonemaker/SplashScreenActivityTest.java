/*
 * Tests the splash screen's start path: it fetches the ad config from a loopback server, stores
 * the values in static fields of SplashScreenActivity, and starts SoundPlayactivity while
 * finishing itself. Cases cover a full config, a config missing a key, a failed request, and no
 * active network, where a retry dialog appears. The network is switched off and on by setting the
 * shadow ConnectivityManager's active NetworkInfo.
 */
package com.lorvolor.caller.rintonemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;

import com.facebook.ads.InterstitialAd;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    /**
     * Each key gets a distinct value, so each assertion shows which key fed which static field.
     */
    private static final String CONFIG = "{\"d30banner\":\"b-1\",\"d30nativebanner\":\"nb-1\",\"d30native\":\"n-1\","
            + "\"d30inter1\":\"i-1\",\"d30inter2\":\"i-2\",\"d30inter3\":\"i-3\",\"d30admobinter\":\"ai-1\","
            + "\"d30admobnative\":\"an-1\"}";

    private HttpServer server;

    @After
    public void stopServer() {
        // server stays null in the offline test and in the failed-request test, whose server is
        // stopped at once.
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void onlineFetchesConfigThenOpensTheListAfterTheAdChain() throws Exception {
        server = AppRun.serve(CONFIG);
        Activity splash = AppRun.launch();

        Intent next = AppRun.awaitNextActivity();

        assertEquals(SoundPlayactivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals("b-1", SplashScreenActivity.banner);
        assertEquals("nb-1", SplashScreenActivity.nativebanner);
        assertEquals("n-1", SplashScreenActivity.nativead);
        assertEquals("i-2", SplashScreenActivity.inter2);
        assertEquals("i-3", SplashScreenActivity.inter3);
        assertEquals("ai-1", SplashScreenActivity.admobinter1);
        assertEquals("an-1", SplashScreenActivity.admobnative);
        // The toast carries "i-1", so the first interstitial that answered no fill used the
        // d30inter1 value.
        assertEquals("i-1:" + InterstitialAd.NO_FILL, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void configWithoutAKeyOpensTheListWithNoAd() throws Exception {
        // Removes the d30admobinter entry and renames i-3, so the JSON still parses but lacks one
        // key.
        server = AppRun.serve(CONFIG.replace("\"d30admobinter\":\"ai-1\",", "").replace("i-3", "i-3-missing"));
        Activity splash = AppRun.launch();

        assertEquals(SoundPlayactivity.class.getName(), AppRun.awaitNextActivity().getComponent().getClassName());
        // An extra idle lets any posted ad callback run before the check that no toast appeared.
        AppRun.idle();

        assertEquals("i-3-missing", SplashScreenActivity.inter3);
        // No toast means no interstitial reported an error, so no ad was loaded on this path.
        assertNull(ShadowToast.getLatestToast());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void failedConfigRequestOpensTheList() throws Exception {
        // The URL now names a loopback port with nothing listening, so the config request fails;
        // server stays null for @After.
        AppRun.serve(CONFIG).stop(0);
        Activity splash = AppRun.launch();

        assertEquals(SoundPlayactivity.class.getName(), AppRun.awaitNextActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineRetryShowsANewDialogAndBackClosesTheSplash() throws Exception {
        goOffline();
        Activity splash = AppRun.launch();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());

        // Retry while still offline must dismiss the first dialog and show a new one.
        first.findViewById(R.id.retry).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        assertTrue(second.isShowing());
        assertFalse(first.isShowing());

        // A back key on the dialog dismisses it and finishes the splash.
        second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(second.isShowing());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void retryOnceOnlineFetchesTheConfig() throws Exception {
        // Replacing i-1 with i-retry proves that inter1 came from the request made after the
        // retry.
        server = AppRun.serve(CONFIG.replace("\"i-1\"", "\"i-retry\""));
        NetworkInfo online = goOffline();
        AppRun.launch();
        Dialog dialog = ShadowDialog.getLatestDialog();

        // Restores the saved network so the retry sees a connection.
        shadowOf(connectivity()).setActiveNetworkInfo(online);
        dialog.findViewById(R.id.retry).performClick();

        assertEquals(SoundPlayactivity.class.getName(), AppRun.awaitNextActivity().getComponent().getClassName());
        assertEquals("i-retry", SplashScreenActivity.inter1);
    }

    private static NetworkInfo goOffline() {
        // Keeps the default active network so a test can go back online later.
        NetworkInfo online = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        return online;
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
