/*
 * Checks the home screen: a search stores the typed text unchanged in Util.search and opens
 * SearchListActivity, a blank search only toasts, and each button opens its screen. The last test
 * presses every button with "active" set to "no" and then to "yes", counting "Ad Opened" log lines
 * to see which openings went through an interstitial.
 */
package com.zallatro.mp3download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends Harness {
    static String opened(Activity from) {
        // Takes the Intent, so the next call sees the one that follows.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void searchOpensResultsForExactlyTheTypedText() {
        MainActivity home = start(MainActivity.class);
        EditText box = home.findViewById(R.id.m);
        // The leading and doubled spaces must survive unchanged into Util.search.
        box.setText(" night  rain");
        home.findViewById(R.id.find).performClick();
        assertEquals(SearchListActivity.class.getName(), opened(home));
        assertEquals(" night  rain", Util.search);
        box.setText("brass");
        // The keyboard's search action has to act like the button.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(SearchListActivity.class.getName(), opened(home));
        assertEquals("brass", Util.search);
    }

    @Test
    public void blankSearchToastsAndOpensNothing() {
        MainActivity home = start(MainActivity.class);
        EditText box = home.findViewById(R.id.m);
        // Text made only of spaces counts as blank, just like empty text.
        box.setText("   ");
        home.findViewById(R.id.find).performClick();
        box.setText("");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Enter search keyword", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void buttonsOpenTheirScreensThroughTheAdGateUnlessAdsAreRemoved() {
        int[] buttons = {R.id.month, R.id.tt, R.id.art, R.id.alb, R.id.pl, R.id.tag, R.id.of, R.id.pur, R.id.tem, R.id.priv};
        Class<?>[] screens = {MonthActivity.class, TTraActivity.class, TArtActivity.class, TpAlActivity.class,
                TPlistActivity.class, TagListActivity.class, MySongActivity.class, PurchaseActivity.class,
                TermActivity.class, PriActivity.class};
        for (String active : new String[]{"no", "yes"}) {
            // commit writes synchronously, so the value is in place before the screens are built.
            prefs().edit().putString("active", active).commit();
            // Clearing the log keeps the count below to this pass alone.
            ShadowLog.clear();
            MainActivity home = start(MainActivity.class);
            for (int i = 0; i < buttons.length; i++) {
                // Robolectric only records the started Intent, so home stays in front for every
                // button.
                home.findViewById(buttons[i]).performClick();
                assertEquals(screens[i].getName(), opened(home));
            }
            // Terms and privacy open directly; the other eight show an interstitial first.
            long ads = ShadowLog.getLogsForTag("GGADS").stream().filter(log -> log.msg.equals("Ad Opened")).count();
            // With "yes", none of the ten buttons show an ad.
            assertEquals(active.equals("no") ? 8 : 0, ads);
        }
    }
}
