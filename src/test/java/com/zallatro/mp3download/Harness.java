/*
 * Gives every Robolectric test a new CatalogueServer with Util.api pointed at it, plus helpers
 * that drive screens the way a user would. Because Volley delivers on the main looper, anything
 * waiting on a network answer goes through await, which idles that looper between polls. start
 * builds a screen through its full lifecycle, next builds whichever screen the last Intent named,
 * and row and tap read and click list rows by position.
 */
package com.zallatro.mp3download;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.CatalogueServer;

/** Runs each test against a fresh catalogue stand-in, 8 results a page. */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
    CatalogueServer server;

    @Before
    public void startCatalogue() throws Exception {
        server = new CatalogueServer(8);
        // Util.api is static, so each test resets it here, and a test may still change it
        // afterwards.
        Util.api = server.base;
        // Every media source reports a 1000 ms duration and no preparation delay, so players
        // prepare without waiting.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void stopCatalogue() {
        server.stop();
    }

    /** Runs the main looper, where Volley answers, until done holds; 10 s at most. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if done still doesn't hold after the last poll.
        assertTrue(done.getAsBoolean());
    }

    static <T extends Activity> T start(Class<T> screen) {
        // setup() runs create, start and resume, so load has already been called when this
        // returns.
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Starts the screen that from last opened. */
    static Activity next(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity takes the Intent, so each call moves on to the following one;
        // passing the Intent on gives the new screen its extras.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE);
    }

    static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.recycler_view);
    }

    /** Waits for rows to show, then gives row i's name and second name. */
    static String row(Activity screen, int i) throws InterruptedException {
        // RecyclerView children appear only once rows are bound and laid out, so the count shows
        // the answer has arrived.
        await(() -> list(screen).getChildCount() > i);
        View row = list(screen).getChildAt(i);
        return ((TextView) row.findViewById(R.id.name)).getText() + " / " + ((TextView) row.findViewById(R.id.name2)).getText();
    }

    static void tap(Activity screen, int i) {
        // Clicks ril, the view onRow is wired to, not the row itself.
        list(screen).getChildAt(i).findViewById(R.id.ril).performClick();
    }
}
