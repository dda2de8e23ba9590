/*
 * Lists the app's raw sound resources and toggles playback of a tapped row, but only after an
 * interstitial ad ends. A tap saves its row, resource id and icon in the tapped fields, shows a
 * blocking progress dialog and requests an AdMob interstitial. When that load fails,
 * showinterstitialad tries an Audience Network one instead. The AdMob close, or the Audience
 * Network dismiss, click or error, then applies the same toggle against currentSong, which holds
 * the resource id now playing, with 0 for none. Ad unit ids come from static fields of
 * SplashScreenActivity, which its config fetch fills.
 */
package com.lorvolor.caller.rintonemaker;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lorvolor.caller.rintonemaker.adapter.RingtoneAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class SoundPlayactivity extends AppCompatActivity implements RingtoneAdapter.ringtoneClick {

    /**
     * Same object as this, kept as the Context for the layout manager, the adapter and
     * MediaPlayer.create inside the ad listeners.
     */
    private SoundPlayactivity activity;
    RecyclerView rcView;
    /**
     * Starts as an empty player from initView; each switch to another sound releases it and
     * replaces it with a new one from MediaPlayer.create.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Raw resource id of the sound last started, or 0 when none is current; compared with
     * tappedSong to choose between switching and pausing.
     */
    private int currentSong;
    private int type;
    private RingtoneAdapter ringtoneAdapter;
    /**
     * Every public field of R.raw, read by reflection in initAction; each holds one raw resource
     * id.
     */
    private Field[] ringtones;
    private ArrayList<Field> ringtoneArrayList;
    private LinearLayout adView;
    private LinearLayout banner_container;
    /**
     * Saved by onSongClick because the toggle runs later in an ad callback that receives no row
     * data of its own.
     */
    int tappedPosition, tappedSong;
    ImageView tappedPlayIcon;
    /**
     * Not cancelable, so further rows cannot be tapped while an ad is loading.
     */
    ProgressDialog adprogress;
    private InterstitialAd AdmobinterstitialAd;
    private com.facebook.ads.InterstitialAd interstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_playactivity);
        activity = this;
        rcView = findViewById(R.id.rcView);

        initView();
        initAction();

        // Built after the adapter is attached; only onSongClick shows it, and the ad callbacks
        // dismiss it.
        adprogress = new ProgressDialog(this);
        adprogress.setMessage("Loading...");
        adprogress.setCancelable(false);


    }

    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        rcView.setLayoutManager(layoutManager);
        // Placeholder player with no source; the first switch releases it before any sound is
        // created.
        mediaPlayer = new MediaPlayer();
        // With 0 as the current id, the first tap on any row takes the start branch.
        currentSong = 0;
        type = 0;
        ringtoneArrayList = new ArrayList<>();
    }

    /**
     * Nothing plays here: the tap is stored and the toggle waits until an ad is closed, or until
     * the Audience Network fallback is dismissed, clicked or fails.
     */
    @Override
    public void onSongClick(int position, int rawId, ImageView ivSongPlayPause) {

        tappedPosition=position;
        tappedSong=rawId;
        tappedPlayIcon=ivSongPlayPause;
        adprogress.show();
        showAdmobinter();

    }

    /**
     * position, rawId and songname are not used; LastActivity opens with no extras.
     */
    @Override
    public void onOptionClick(int position, int rawId, String songname) {

        Intent intent = new Intent(SoundPlayactivity.this, LastActivity.class);
        startActivity(intent);

    }

    private void initAction() {
        // getFields returns the public fields of R.raw, whose int values are the raw resource ids
        // the adapter plays.
        this.ringtones = R.raw.class.getFields();

        for (int i = 0; i < this.ringtones.length; i++) {
            // A name is dropped only if it contains both words: for example "my_ringtone" is kept,
            // while "ringtone_callertune" is skipped.
            if (this.ringtones[i].getName().contains("ringtone") && this.ringtones[i].getName().contains("callertune")) {

            } else {
                this.ringtoneArrayList.add(this.ringtones[i]);
            }


        }

        // The activity is also the click listener, so row taps arrive in onSongClick and
        // onOptionClick.
        this.ringtoneAdapter = new RingtoneAdapter(activity, this.ringtoneArrayList, this);
        rcView.setAdapter(this.ringtoneAdapter);
        Log.e("hfhfh", "initAction: " + ringtoneArrayList);
    }

    @Override
    public void onBackPressed() {
        // Back stops the sound as the screen leaves; the player is released later in onDestroy.
        super.onBackPressed();
        if (mediaPlayer != null) {
            mediaPlayer.stop();

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released however the screen ends.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    /**
     * Fallback when the AdMob load fails: a new Audience Network interstitial on
     * SplashScreenActivity.inter3, shown as soon as it loads.
     */
    public void showinterstitialad() {
        interstitialAd = new com.facebook.ads.InterstitialAd(this, SplashScreenActivity.inter3);
        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            // A click has already played or paused the sound, so the dismiss after it leaves it be.
            private boolean clicked;

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                adprogress.dismiss();
                // Interstitial dismissed callback
                if (clicked) {
                    return;
                }

                // Example: with currentSong 0, a tap on resource A replaces the player with one
                // playing A. A second tap on A finds them equal, pauses, and sets currentSong back
                // to 0. A third tap then starts A again from the beginning in a new player.
                if (currentSong != tappedSong) {
                    currentSong = tappedSong;
                    // The old player is released before the field is overwritten, so its native
                    // resources are not left behind.
                    mediaPlayer.release();
                    mediaPlayer = MediaPlayer.create(activity, currentSong);
                    mediaPlayer.start();

                    tappedPlayIcon.setImageResource(R.drawable.ic_pause);
                    ringtoneAdapter.setCurrentPosition(tappedPosition);
                } else {
                    mediaPlayer.pause();
                    tappedPlayIcon.setImageResource(R.drawable.ic_play);
                    currentSong = 0;
                    ringtoneAdapter.setCurrentPosition(RecyclerView.NO_POSITION);
                }
                // Redraws every row against the new current position set just above.
                ringtoneAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback

                adprogress.dismiss();

                // Same toggle as on dismiss, so the tap still takes effect when the fallback ad
                // cannot load; the toast then shows the placement id and error text.
                if (currentSong != tappedSong) {
                    currentSong = tappedSong;
                    mediaPlayer.release();
                    mediaPlayer = MediaPlayer.create(activity, currentSong);
                    mediaPlayer.start();

                    tappedPlayIcon.setImageResource(R.drawable.ic_pause);
                    ringtoneAdapter.setCurrentPosition(tappedPosition);
                } else {
                    mediaPlayer.pause();
                    tappedPlayIcon.setImageResource(R.drawable.ic_play);
                    currentSong = 0;
                    ringtoneAdapter.setCurrentPosition(RecyclerView.NO_POSITION);
                }
                ringtoneAdapter.notifyDataSetChanged();
                Toast.makeText(
                        SoundPlayactivity.this,
                        ad.getPlacementId() + ":" + adError.getErrorMessage(),
                        Toast.LENGTH_LONG)
                        .show();

            }

            // Shows the ad straight after it loads; playback waits for the dismiss or click that
            // follows.
            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                adprogress.dismiss();
                // Show the ad
                interstitialAd.show();

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                adprogress.dismiss();
                // Set before the toggle, so the dismiss that follows the click returns early
                // instead of toggling a second time.
                clicked = true;
                if (currentSong != tappedSong) {
                    currentSong = tappedSong;
                    mediaPlayer.release();
                    mediaPlayer = MediaPlayer.create(activity, currentSong);
                    mediaPlayer.start();

                    tappedPlayIcon.setImageResource(R.drawable.ic_pause);
                    ringtoneAdapter.setCurrentPosition(tappedPosition);
                } else {
                    mediaPlayer.pause();
                    tappedPlayIcon.setImageResource(R.drawable.ic_play);
                    currentSong = 0;
                    ringtoneAdapter.setCurrentPosition(RecyclerView.NO_POSITION);
                }
                ringtoneAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        // Starts the load; the listener above receives the result.
        interstitialAd.loadAd();

    }

    /**
     * First ad step for each tap: a new AdMob interstitial on SplashScreenActivity.admobinter1,
     * whose listener is set just after loadAd is called.
     */
    public void showAdmobinter() {
        AdmobinterstitialAd = new InterstitialAd(this);
        AdmobinterstitialAd.setAdUnitId(SplashScreenActivity.admobinter1);
        AdmobinterstitialAd.loadAd(new AdRequest.Builder().build());


        AdmobinterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adprogress.dismiss();
                if (AdmobinterstitialAd.isLoaded()) {
                    AdmobinterstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }


            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The progress dialog stays up here; the Audience Network callbacks dismiss it.
                showinterstitialad();
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }


            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                adprogress.dismiss();
                if (currentSong != tappedSong) {
                    currentSong = tappedSong;
                    mediaPlayer.release();
                    mediaPlayer = MediaPlayer.create(activity, currentSong);
                    mediaPlayer.start();

                    tappedPlayIcon.setImageResource(R.drawable.ic_pause);
                    ringtoneAdapter.setCurrentPosition(tappedPosition);
                } else {
                    mediaPlayer.pause();
                    tappedPlayIcon.setImageResource(R.drawable.ic_play);
                    currentSong = 0;
                    ringtoneAdapter.setCurrentPosition(RecyclerView.NO_POSITION);
                }
                ringtoneAdapter.notifyDataSetChanged();
            }
        });
    }
}
