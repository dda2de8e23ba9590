/*
 * Drives the list screen reached by the real start path: the launcher activity, the config served
 * on loopback, then whatever activity the splash starts. Tests tap row icons, let the main looper
 * run the ad callbacks posted there, then read the activity's private fields mediaPlayer,
 * currentSong and interstitialAd by reflection to check playback. Rows are taken straight from the
 * RecyclerView's children, so row indexes assume all three rows are laid out.
 */
package com.lorvolor.caller.rintonemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The list screen as the app reaches it: launched, the splash's config fetched, its intent followed. */
@RunWith(RobolectricTestRunner.class)
public class SoundPlayactivityTest {

    private HttpServer server;
    private SoundPlayactivity list;

    @Before
    public void startFromTheLauncher() throws Exception {
        // Every data source reports a 1000 ms duration and no preparation delay, so
        // ShadowMediaPlayer can prepare and play the raw sounds.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        server = AppRun.serve(Paths.get("stubs/ads-config.json"));
        AppRun.launch();
        // If the splash starts nothing within the ten-second wait, open receives null and throws,
        // failing every test here.
        list = AppRun.open(AppRun.awaitNextActivity());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void listsEveryRawSoundWithThePlayIcon() {
        assertEquals(Arrays.asList("classic ringtone", "happy callertune", "soft chime"), names());
        assertIcons(-1);
    }

    @Test
    public void tapPlaysAfterTheAdChainThenPausesAndSwitches() throws Exception {
        play(0);
        assertTrue(player().isPlaying());
        assertEquals(R.raw.classic_ringtone, field("currentSong"));
        // The expected toast is the placement id "inter-0003" joined by a colon to the no-fill
        // message that every InterstitialAd load reports.
        assertEquals("inter-0003:" + InterstitialAd.NO_FILL, ShadowToast.getTextOfLatestToast());
        assertIcons(0);

        // A second tap on the playing row pauses it, and the play icon returns on every row.
        play(0);
        assertFalse(player().isPlaying());
        assertIcons(-1);

        // Resuming row 0 and then tapping row 2 must end the first player (state END) and leave a
        // new player on soft_chime.
        play(0);
        MediaPlayer first = player();
        play(2);
        assertEquals(R.raw.soft_chime, field("currentSong"));
        assertTrue(player().isPlaying());
        assertFalse(first.isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertIcons(2);
    }

    @Test
    public void clickOnTheFallbackAdThenItsDismissKeepsTheSoundPlaying() throws Exception {
        row(0).findViewById(R.id.img_play).performClick();
        // Runs main-looper tasks one at a time and stops as soon as the interstitial exists, so
        // the test can take its listener and drive click and dismissal by hand.
        while (field("interstitialAd") == null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        InterstitialAd ad = (InterstitialAd) field("interstitialAd");
        // The listener is read from InterstitialAd's private field, the one set through
        // setAdListener.
        InterstitialAdListener listener = ReflectionHelpers.getField(ad, "listener");

        listener.onAdClicked(ad);
        listener.onInterstitialDismissed(ad);

        // Clicking and then dismissing the ad must not stop the sound.
        assertTrue(player().isPlaying());
    }

    @Test
    public void backStopsPlayback() throws Exception {
        play(1);
        list.onBackPressed();
        // Back stops the player (STOPPED, not released) and finishes the list screen.
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player()).getState());
        assertTrue(list.isFinishing());
    }

    @Test
    public void everyOptionIconOpensTheOptionScreen() throws Exception {
        for (int row = 0; row < 3; row++) {
            row(row).findViewById(R.id.img_more).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // start caused by its own row.
            Intent next = shadowOf(list).getNextStartedActivity();
            assertEquals(LastActivity.class.getName(), next.getComponent().getClassName());
            // The option screen's content shows the single text "Options".
            assertEquals(Arrays.asList("Options"), AppRun.texts(AppRun.open(next).findViewById(android.R.id.content)));
        }
    }

    /** Taps a row's play icon: "Loading..." shows until the ad chain has answered. */
    private void play(int row) {
        row(row).findViewById(R.id.img_play).performClick();
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("Loading...", shadowOf(loading).getMessage());
        // One 100 ms idle must run the posted ad callbacks; a chain taking longer leaves the
        // dialog showing and fails here.
        AppRun.idle();
        assertFalse(loading.isShowing());
    }

    private View row(int index) {
        // getChildAt indexes the attached child views, which match adapter positions only while
        // every row fits on screen.
        return ((RecyclerView) list.findViewById(R.id.rcView)).getChildAt(index);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < ((RecyclerView) list.findViewById(R.id.rcView)).getChildCount(); i++) {
            names.add(((TextView) row(i).findViewById(R.id.txt_ringtoneName)).getText().toString());
        }
        return names;
    }

    /** Only the row at playing (-1 for none) shows the pause icon. */
    private void assertIcons(int playing) {
        // names() re-reads the rows, so the loop covers as many rows as are laid out.
        for (int i = 0; i < names().size(); i++) {
            ImageView icon = row(i).findViewById(R.id.img_play);
            // getCreatedFromResId tells which drawable resource the icon was set from, so the
            // playing row must show ic_pause and all others ic_play.
            assertEquals(i == playing ? R.drawable.ic_pause : R.drawable.ic_play,
                    shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    private MediaPlayer player() throws Exception {
        return (MediaPlayer) field("mediaPlayer");
    }

    private Object field(String name) throws Exception {
        // getDeclaredField finds only fields declared on SoundPlayactivity itself; a wrong name
        // throws NoSuchFieldException.
        Field field = SoundPlayactivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(list);
    }
}
