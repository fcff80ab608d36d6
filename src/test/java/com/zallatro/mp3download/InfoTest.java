/*
 * Drives the home screen's info buttons under Robolectric. Two of them open a text screen whose
 * body is checked. The pur path goes into the purchase screen, where buy must report that billing
 * is unavailable and store no "active" preference. A home screen started afterwards must then open
 * exactly one ad from tt.
 */
package com.zallatro.mp3download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Terms, privacy and removing the ads. */
public class InfoTest extends Harness {
    /**
     * The cast fails if the id names a view that is not a TextView.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void termsAndPrivacyOpenFromHomeWithTheirText() throws Exception {
        MainActivity home = start(MainActivity.class);
        home.findViewById(R.id.tem).performClick();
        assertTrue(text(next(home), R.id.text).startsWith("Terms of use"));
        home.findViewById(R.id.priv).performClick();
        assertTrue(text(next(home), R.id.text).contains("GreedyGame"));
    }

    @Test
    public void removeAdsSaysBillingIsUnavailableAndAdsStay() throws Exception {
        MainActivity home = start(MainActivity.class);
        home.findViewById(R.id.pur).performClick();
        Activity purchase = next(home);
        purchase.findViewById(R.id.buy).performClick();
        await(() -> text(purchase, R.id.status).startsWith("Billing is unavailable"));
        assertFalse(prefs().contains("active"));
        // Clears earlier logs so that the count below sees only what this tt click logs.
        ShadowLog.clear();
        start(MainActivity.class).findViewById(R.id.tt).performClick();
        assertEquals(1, ShadowLog.getLogsForTag("GGADS").stream().filter(log -> log.msg.equals("Ad Opened")).count());
    }
}
