package com.lorvolor.caller.rintonemaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import adsconfig.ConfigServer;

/** Runs the app as Android starts it, with the ad config served from loopback. */
final class AppRun {

    private AppRun() {
    }

    /** Serves the JSON on loopback and points the app's config setting at it. */
    static HttpServer serve(String json) throws Exception {
        Path file = Files.createTempFile("ads-config", ".json");
        Files.writeString(file, json);
        return serve(file);
    }

    static HttpServer serve(Path file) throws Exception {
        HttpServer server = ConfigServer.serve(file);
        System.setProperty("ads.config.url", ConfigServer.url(server));
        return server;
    }

    /** Starts the manifest's launcher activity; the host has created the application first. */
    static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return open(intent);
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Idles the main looper until an activity is started, for at most ten seconds. */
    static Intent awaitNextActivity() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null
                && System.currentTimeMillis() < deadline) {
            idle();
            Thread.sleep(10);
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs what is due on the main looper, frames and layout included. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The texts that a view tree shows, in order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
