package com.lorvolor.caller.rintonemaker;

import android.app.Activity;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;

/**
 * The README's start command: runs the app from its launcher under Robolectric, with the ad config
 * file named by -Dstart.config served from loopback, and prints each screen it reaches with its texts.
 * Not named *Test, so the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void run() throws Exception {
        HttpServer server = AppRun.serve(Paths.get(System.getProperty("start.config", "stubs/ads-config.json")));
        try {
            Activity screen = AppRun.launch();
            show(screen);
            Intent next = AppRun.awaitNextActivity();
            if (next == null) {
                System.out.println("No next screen was started.");
                return;
            }
            show(AppRun.open(next));
        } finally {
            server.stop(0);
        }
    }

    private static void show(Activity screen) {
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : AppRun.texts(screen.findViewById(android.R.id.content))) {
            System.out.println("  " + text);
        }
    }
}
