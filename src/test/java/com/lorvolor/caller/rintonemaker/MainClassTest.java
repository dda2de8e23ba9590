/*
 * Checks under Robolectric that the application object the runtime built from the manifest is a
 * MainClass and is the very object MainClass.getInstance() returns.
 */
package com.lorvolor.caller.rintonemaker;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainClassTest {

    @Test
    public void theManifestApplicationIsTheRunningInstance() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainClass);
        assertSame(app, MainClass.getInstance());
    }
}
