/*
 * Launch screen that checks for a network, fetches a JSON config of ad unit ids into static fields
 * that SoundPlayactivity also reads, and shows one interstitial before moving on. The calls run in
 * order: checkinternet, getdata, showAdmobinter and, if the AdMob load fails, showinterstitialad
 * with Audience Network. With no network, a dialog offers retry, while back exits. A failed fetch,
 * a missing config key, an AdMob close, or an Audience Network dismiss, click or error each opens
 * SoundPlayactivity and finishes.
 */
package com.lorvolor.caller.rintonemaker;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches ad unit ids, shows an interstitial, then always opens SoundPlayactivity and finishes so back
 * never returns here.
 */
public class SplashScreenActivity extends AppCompatActivity {
    private int adNumber = 0;
    /**
     * Shared ad unit ids written by getdata; SoundPlayactivity reads inter3 and admobinter1 from
     * here, so they stay null when the fetch fails.
     */
    static String startapp, banner, nativead, nativebanner, inter1, inter2, inter3, admobnative, admobinter1;
    private Dialog dialog;
    private com.facebook.ads.InterstitialAd interstitialAd;
    ProgressDialog adprogress;
    private InterstitialAd AdmobinterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        adprogress = new ProgressDialog(this);
        adprogress.setMessage("Loading...");
        adprogress.setCancelable(false);

        // Everything else starts from here; the ad callbacks decide when this screen is replaced.
        checkinternet();
    }

    void getdata() {
        // The ads.config.url system property overrides the config address; otherwise the default
        // given in the call is used.
        String URL = System.getProperty("ads.config.url", "https://ads-config.example/");
        // A new request queue per call; checkinternet reaches here once per successful
        // connectivity check.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getString throws on a missing key, so the fields after it keep their old
                    // values, no ad is requested and SoundPlayactivity is opened at once.
                    banner = response.getString("d30banner");
                    nativebanner = response.getString("d30nativebanner");
                    nativead = response.getString("d30native");
                    inter1 = response.getString("d30inter1");
                    inter2 = response.getString("d30inter2");
                    inter3 = response.getString("d30inter3");
                    admobinter1 = response.getString("d30admobinter");
                    admobnative = response.getString("d30admobnative");

                    Log.e("banner", banner);
                    Log.e("nativebanner", nativebanner);
                    Log.e("nativead", nativead);
                    Log.e("inter1", inter1);
                    Log.e("inter2", inter2);
                    Log.e("inter3", inter3);
                    Log.e("admobinter", admobinter1);
                    Log.e("admobnative", admobnative);


                    // All eight keys were read, so the AdMob interstitial is requested next and
                    // navigation now waits on its callbacks.
                    showAdmobinter();

                } catch (JSONException e) {

                    e.printStackTrace();
                    // A key missing from the config skips the ad and goes straight on.
                    Intent intent = new Intent(SplashScreenActivity.this, SoundPlayactivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Without the config no ad is requested; SoundPlayactivity is opened at once.
                Intent intent = new Intent(SplashScreenActivity.this, SoundPlayactivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Volley delivers the response or the error to one of the listeners above on the main
        // thread.
        requestQueue.add(objectRequest);
    }

    /**
     * Called from onCreate and from the dialog's retry button; every failed check builds and shows
     * a new dialog.
     */
    public void checkinternet() {
        if (!isConnectedToInternet(this)) {
            showDialog();
        } else {
            getdata();
        }
    }

    private boolean isConnectedToInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network means offline. A network that is still connecting counts as
        // online, and if the fetch then fails, the error listener handles it.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();

    }

    public void showDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so touches outside do nothing and back is left to the key listener
        // below.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.nointernet_dialog);

        Button retry = dialog.findViewById(R.id.retry);
        retry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The old dialog is dismissed before the recheck, since a second failed check
                // creates another one.
                dialog.dismiss();
                checkinternet();
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Back closes the dialog and this screen, leaving before any config is fetched.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    finish();
                }
                // Returning true for every key stops the dialog from handling any key on its own.
                return true;
            }
        });
        dialog.show();
    }

    /**
     * Fallback when the AdMob load fails: an Audience Network interstitial on inter1 that is shown
     * as soon as it loads.
     */
    public void showinterstitialad() {
        interstitialAd = new com.facebook.ads.InterstitialAd(this, inter1);
        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                // A click has already moved on and finished the splash.
                if (isFinishing()) {
                    return;
                }

                Intent intent = new Intent(SplashScreenActivity.this, SoundPlayactivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback

                adprogress.dismiss();

                // The next screen opens even though no ad was shown; the toast then reports the
                // placement id and error text.
                Intent intent = new Intent(SplashScreenActivity.this, SoundPlayactivity.class);
                startActivity(intent);
                finish();
                Toast.makeText(
                        SplashScreenActivity.this,
                        ad.getPlacementId() + ":" + adError.getErrorMessage(),
                        Toast.LENGTH_LONG)
                        .show();

            }

            // Shows the ad at once; the move to the next screen waits for the dismiss or click.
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
                // Moves on while the ad is still on screen, before its dismiss arrives.
                Intent intent = new Intent(SplashScreenActivity.this, SoundPlayactivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        // Starts the load; the listener set above receives the outcome.
        interstitialAd.loadAd();

    }

    /**
     * First ad attempt, called once the config has set admobinter1; a new interstitial is built
     * and its listener set right after loadAd is called.
     */
    public void showAdmobinter(){
        AdmobinterstitialAd = new InterstitialAd(this);
        AdmobinterstitialAd.setAdUnitId(admobinter1);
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
                // A load failure hands over to the Audience Network interstitial instead of moving
                // on.
                showinterstitialad();
            }

            @Override
            public void onAdOpened() {
            }

            // A click alone does not leave this screen here.
            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                adprogress.dismiss();
                // Closing the AdMob ad leads on to SoundPlayactivity.
                Intent intent = new Intent(SplashScreenActivity.this, SoundPlayactivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
