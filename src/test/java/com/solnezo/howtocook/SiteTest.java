/*
 * Subclasses inherit the Robolectric runner, the class-wide site and waitFor. SearchActivityTest
 * also calls startSite and stopSite directly to take the site down in the middle of a class.
 */
package com.solnezo.howtocook;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import recipesite.RecipeSite;

/**
 * Runs each test class with the recipe-site stand-in serving on the site's port (the surefire
 * settings point the site's name at it), and puts back the default locale that the app changes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SiteTest {
    private static RecipeSite site;
    /**
     * Captured when JUnit creates the test instance, which it does anew for each test, so every
     * test gets back the locale it started with.
     */
    private final Locale locale = Locale.getDefault();

    @BeforeClass
    public static void startSite() throws Exception {
        site = new RecipeSite(Paths.get("stubs/site"));
        // Serves HTTPS on port 443 of the loopback address, with the key taken from
        // target/site.p12.
        site.start(Paths.get("target/site.p12"), "changeit", 443);
    }

    @AfterClass
    public static void stopSite() {
        site.stop();
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /** Volley answers on the main looper: runs it until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Fails the test after 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
            // idle() runs the tasks queued on the main looper, which is where Volley's answers
            // arrive; the sleep gives the network thread time to work.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
