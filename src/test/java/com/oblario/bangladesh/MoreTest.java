/*
 * Drives the main screen's News and More tabs under Robolectric against stubbed back-end data. It
 * covers the news list and its detail page, the About, Terms and Privacy dialogs, the update check
 * against a stored version, the share and link rows, and the messages shown when reads fail.
 * openApp gives each test a freshly started MainActivity, and tab switches the tab bar before the
 * page fragment's view is looked up. Tests that change stored values or stubbed responses put them
 * back in a finally block, so later tests start from the default data.
 */
package com.oblario.bangladesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.oblario.bangladesh.main_fragments.More;
import com.oblario.bangladesh.main_fragments.News;
import com.oblario.bangladesh.news_utilities.Details;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    /**
     * Set again in openApp before every test, and replaced inside tests that need a start after
     * their stubs are in place; tab always reads the current value.
     */
    private MainActivity main;

    @Before
    public void openApp() throws Exception {
        main = Screens.start(MainActivity.class, null);
    }

    /**
     * Selects the tab at position and returns the root view of the fragment of class page; this
     * file uses 2 for News and 4 for More. getTabAt gives null past the last tab, so a wrong
     * position fails with a NullPointerException.
     */
    private View tab(int position, Class<? extends androidx.fragment.app.Fragment> page) throws Exception {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(position).select();
        // Lets the selection take effect before the page is looked up, so the fragment of the new
        // tab can be found.
        Screens.idle();
        return Screens.page(main, page);
    }

    /** Taps a row of More and gives the dialog it opens. */
    private AlertDialog dialogOf(View more, int row) throws Exception {
        more.findViewById(row).performClick();
        // The condition needs both an AlertDialog and one that is showing, so a dialog dismissed
        // after the previous row cannot satisfy it; the cast below relies on this.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String title(Dialog dialog) {
        // Reads the AppCompat title view, which exists only when the dialog was built with a
        // title; otherwise findViewById gives null and the call throws.
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    @Test
    public void theNewsPageListsTheFirstFiveItemsAndOpensOne() throws Exception {
        // Five rows are expected, and the fifth (index 4) is checked for its title and summary and
        // then opened.
        RecyclerView list = tab(2, News.class).findViewById(R.id.recycler);
        Screens.waitFor(() -> list.getAdapter() != null);
        List<View> rows = Screens.rows(list);
        assertEquals(5, rows.size());
        // Title and summary are joined with " | " so one assertion covers both fields of the row.
        assertEquals("New venue for the Harbor Series | The Tests move to a new ground.", Screens.text(rows.get(4), R.id.title) + " | " + Screens.text(rows.get(4), R.id.summary));
        rows.get(4).findViewById(R.id.main_layout).performClick();
        // The activity started by the tap must be Details and must show the body text that belongs
        // to the tapped item.
        Activity details = Screens.next(main);
        assertTrue(details instanceof Details);
        assertEquals("The board confirmed the change on Monday.", Screens.text(details.getWindow().getDecorView(), R.id.content));
    }

    @Test
    public void aboutTermsAndPrivacyShowTheirTexts() throws Exception {
        // All three dialogs open from the same More view; each is dismissed before the next row is
        // tapped, so dialogOf picks up the new one.
        View more = tab(4, More.class);
        AlertDialog about = dialogOf(more, R.id.about);
        assertEquals("About Us", title(about));
        // The message is compared with the app's own string resource, so editing that text keeps
        // the test passing, while showing a different resource does not.
        assertEquals(main.getString(R.string.about), ((TextView) about.findViewById(android.R.id.message)).getText().toString());
        about.dismiss();
        AlertDialog terms = dialogOf(more, R.id.terms);
        assertEquals("Terms and Conditions", title(terms));
        assertEquals(main.getString(R.string.terms), ((TextView) terms.findViewById(android.R.id.message)).getText().toString());
        terms.dismiss();
        assertEquals("Privacy Policy", title(dialogOf(more, R.id.policy)));
    }

    @Test
    public void checkUpdateComparesTheInstalledVersionWithTheStoredOne() throws Exception {
        View more = tab(4, More.class);
        // With the default stored data the installed version counts as current, so the first
        // dialog is the up-to-date message.
        AlertDialog latest = dialogOf(more, R.id.check_update);
        assertEquals("You are already using the latest version of Harbor Stakes.", title(latest));
        latest.dismiss();
        try {
            // Storing 1.1 makes the stored version differ from the installed one, so the next tap
            // offers an update; the value is written as a JSON string, hence the escaped quotes.
            Screens.store("Versions/dei/v", "\"1.1\"");
            AlertDialog update = dialogOf(more, R.id.check_update);
            assertEquals("New update is available.", title(update));
            // In this case the negative button is visible, and tapping it has to close the dialog.
            assertEquals(View.VISIBLE, update.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
            update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            Screens.waitFor(() -> !update.isShowing());

            // With cu set to yes the negative button is gone, leaving only the positive button,
            // which must start a view of the store page for the app's package.
            Screens.store("Versions/dei/cu", "\"yes\"");
            AlertDialog forced = dialogOf(more, R.id.check_update);
            assertEquals(View.GONE, forced.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
            forced.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Screens.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            assertEquals("market://details?id=com.oblario.bangladesh", shadowOf(main).getNextStartedActivity().getDataString());
        } finally {
            // Writes back the whole Versions/dei node, both v and cu, so later tests see the
            // up-to-date case even when an assertion above failed.
            Screens.store("Versions/dei", "{\"v\": \"1.0\", \"cu\": \"no\"}");
        }
    }

    @Test
    public void newsAndVersionReadsThatFailEndTheirSpinnersWithAWord() throws Exception {
        // An empty body for both paths makes the news and version reads fail; the finally block
        // resets both paths with null.
        StubServer.serve("default-rtdb.firebaseio.com/News.json", "");
        StubServer.serve("default-rtdb.firebaseio.com/Versions/dei.json", "");
        try {
            // Started again because the activity from openApp was created before these responses
            // were set.
            main = Screens.start(MainActivity.class, null);
            View news = tab(2, News.class);
            // The spinner going away marks the end of the failed read; only then is the toast
            // checked.
            Screens.waitFor(() -> news.findViewById(R.id.progress).getVisibility() == View.GONE);
            assertEquals("Problem with your connection, restart app to see news.", ShadowToast.getTextOfLatestToast());

            tab(4, More.class).findViewById(R.id.check_update).performClick();
            // Waits for the dialog opened by check_update to close before reading the toast.
            Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals("Problem with your connection, try again to check for updates.", ShadowToast.getTextOfLatestToast());
        } finally {
            StubServer.serve("default-rtdb.firebaseio.com/News.json", null);
            StubServer.serve("default-rtdb.firebaseio.com/Versions/dei.json", null);
        }
    }

    @Test
    public void leavingBeforeTheStoredVersionArrivesShowsNothing() throws Exception {
        // A controller is used so the activity can be taken through pause, stop and destroy while
        // the version read is still pending.
        ActivityController<MainActivity> other = Screens.control(MainActivity.class, null);
        main = other.get();
        tab(4, More.class).findViewById(R.id.check_update).performClick();
        other.pause().stop().destroy();
        // Fifty idle passes 20 ms apart give about one second for a late result to arrive; if it
        // still built a dialog, the latest dialog would be an AlertDialog.
        for (int i = 0; i < 50; i++, Thread.sleep(20)) Screens.idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void shareAndTheLinksOpenTheirPagesOrTheirFallbacks() throws Exception {
        View more = tab(4, More.class);
        more.findViewById(R.id.share).performClick();
        assertEquals(Intent.ACTION_SEND, shadowOf(main).getNextStartedActivity().getAction());

        // A browser is the only app: the store and the social apps are missing.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browse");
        // The browser gets a VIEW filter for http and https, and checkActivities(true) makes
        // starting an intent that no activity matches fail, so each link has to end in its web
        // address.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(browser, web);
        shadowOf(main.getApplication()).checkActivities(true);

        more.findViewById(R.id.youtube).performClick();
        // Each of the three link rows is expected to end as its https or http page address.
        assertEquals("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID", shadowOf(main).getNextStartedActivity().getDataString());
        more.findViewById(R.id.facebook).performClick();
        assertEquals("http://www.facebook.com/example-page-000000000000000", shadowOf(main).getNextStartedActivity().getDataString());
        more.findViewById(R.id.instagram).performClick();
        assertEquals("https://instagram.com/examplepage", shadowOf(main).getNextStartedActivity().getDataString());
        // Rate is expected to end in this toast rather than a started activity, because the store
        // app is missing.
        more.findViewById(R.id.rate).performClick();
        assertEquals("App is Not Present in Play Store, Will Be Added Soon", ShadowToast.getTextOfLatestToast());
    }
}
