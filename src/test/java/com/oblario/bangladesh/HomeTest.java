/*
 * Robolectric tests of the Home page inside MainActivity: featured match cards, the live-only
 * toggle, the news list, the share button and the news details screen. openHome starts the app and
 * waits for five news rows, so each test begins with Home loaded. One test enlarges the stored
 * match data and restores it in a finally block; another holds the server while the activity is
 * destroyed so that late answers reach destroyed pages.
 */
package com.oblario.bangladesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.oblario.bangladesh.main_fragments.Home;
import com.oblario.bangladesh.news_utilities.Details;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private MainActivity main;
    private RecyclerView news;

    @Before
    public void openHome() throws Exception {
        main = Screens.start(MainActivity.class, null);
        news = main.findViewById(R.id.recycler_news);
        // Exactly five children means the news has arrived and been laid out.
        Screens.waitFor(() -> news.getChildCount() == 5);
    }

    @Test
    public void homeShowsTheMatchesLiveFirstAndTheTopNews() {
        List<String> shown = Screens.visibleTexts(main);
        // containsAll over every visible text checks the cards' content without depending on where
        // each text sits.
        assertTrue(shown.toString(), shown.containsAll(List.of("Harbor Cup 2020", "2nd ODI", "SL", "262/8", "50.0 Overs", "BAN", "145/3", "18.2 Overs", "LIVE")));
        // The two featured matches give two cards.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals("Rahim steers chase in Chattogram", Screens.text(news.getChildAt(0), R.id.title));
        assertEquals("Both boards name fifteen players.", Screens.text(news.getChildAt(3), R.id.summary));
        // The tabs, slid in by MainActivity.animate once news arrives, end at their resting
        // position.
        assertEquals(0f, main.findViewById(R.id.tabs).getTranslationY(), 0f);
    }

    @Test
    public void withDozensOfMatchesTheLiveOneStillComesFirst() throws Exception {
        // Kept so the finally block can put the original match data back.
        String matches = Screens.stored("liveMatches");
        JSONObject many = new JSONObject(matches);
        for (int i = 0; i < 40; i++) {
            // Forty added matches with status and type "0" and orders 0 to 39, plus the two
            // already stored, make 42; the live one, with live "1", must still come first.
            many.put("f" + i, new JSONObject().put("status", "0").put("type", "0").put("order", i).put("date", "2020-01-01 09:00"));
        }
        Screens.store("liveMatches", many.toString());
        try {
            MainActivity home = Screens.start(MainActivity.class, null);
            Home fragment = (Home) home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof Home).findFirst().get();
            // Home's list_featured is read directly once all 42 entries are in.
            Screens.waitFor(() -> fragment.list_featured.size() == 42);
            assertEquals("1", fragment.list_featured.get(0).live);
        } finally {
            Screens.store("liveMatches", matches);
        }
    }

    @Test
    public void pagesLeftBeforeTheirDataArrivesTakeItQuietly() throws Exception {
        StubServer.hold();
        try {
            // The held server keeps every page's request unanswered until the activity is
            // destroyed.
            Screens.control(MainActivity.class, null).pause().stop().destroy();
        } finally {
            StubServer.release();
        }
        // About a second of idling lets the held answers arrive; the test passes if none throws on
        // the destroyed pages.
        for (int i = 0; i < 50; i++, Thread.sleep(20)) Screens.idle();
    }

    @Test
    public void theToggleShowsTheLiveMatchesAloneAndBack() throws Exception {
        ViewGroup live = main.findViewById(R.id.live);
        ViewPager all = main.findViewById(R.id.view_pager), liveOnly = main.findViewById(R.id.view_pager_live);
        // The toggle's second child switches to live matches only: the full pager hides and the
        // live pager with its tabs shows a single match.
        live.getChildAt(1).performClick();
        Screens.waitFor(() -> liveOnly.getAdapter() != null);
        assertEquals(View.GONE, all.getVisibility());
        assertEquals(View.VISIBLE, liveOnly.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab_layout_live).getVisibility());
        assertEquals(1, liveOnly.getAdapter().getCount());
        // The first child switches back and hides the live tabs again.
        live.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, all.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tab_layout_live).getVisibility());
    }

    @Test
    public void shareSendsTheAppsShareText() {
        main.findViewById(R.id.share).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the start of the shared text is checked.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Harbor Stakes\n\nWorlds Fastest Cricket Live Line App"));
    }

    @Test
    public void aNewsItemOpensItsDetails() throws Exception {
        // Clicking the second news row opens Details, which shows that item's title and content.
        news.getChildAt(1).findViewById(R.id.main_layout).performClick();
        Activity details = Screens.next(main);
        assertTrue(details instanceof Details);
        assertEquals("Silva hundred falls six short", Screens.text(details.getWindow().getDecorView(), R.id.title));
        assertEquals("D. Silva made 94 before the tail folded in the last overs.", Screens.text(details.getWindow().getDecorView(), R.id.content));
        assertEquals(View.VISIBLE, details.findViewById(R.id.main_layout).getVisibility());
    }
}
