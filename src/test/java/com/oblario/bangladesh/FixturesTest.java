/*
 * Robolectric tests of the Recent and Upcoming lists under Fixtures and of the detail screens
 * their rows open, driven through the real MainActivity. openApp starts the app; each test then
 * waits until a list holds the expected count and compares row texts and visibilities with the
 * served data. Tests that swap a response with StubServer.serve put the default back by serving
 * null in a finally block, so later tests see the usual feed. Others hold the server while an
 * activity is torn down, so a late response must reach a destroyed screen without throwing.
 */
package com.oblario.bangladesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.oblario.bangladesh.live_line_fragments.Info;
import com.oblario.bangladesh.matches_fragments.Recent;
import com.oblario.bangladesh.matches_fragments.Upcoming;
import com.oblario.bangladesh.recent_details_fragments.Live;

import org.junit.Before;
import org.robolectric.shadows.ShadowToast;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Locale;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class FixturesTest {

    /**
     * Reassigned by tests that restart the app, so the helpers always act on the newest
     * MainActivity.
     */
    private MainActivity main;

    @Before
    public void openApp() throws Exception {
        main = Screens.start(MainActivity.class, null);
    }

    /**
     * Finds the recycler on the given page of main and waits until its adapter exists and has
     * exactly count items; waiting on the count rather than on the adapter alone keeps rows from
     * being read before the data arrives.
     */
    private List<View> matches(Class<? extends androidx.fragment.app.Fragment> page, int count) throws Exception {
        RecyclerView list = Screens.page(main, page).findViewById(R.id.recycler);
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return Screens.rows(list);
    }

    /**
     * Joins a row's six texts with " | " in the order date, series, teams, match number, top
     * extra, bottom extra, so one assertion checks a whole row.
     */
    private static String row(View row) {
        return String.join(" | ", Screens.text(row, R.id.date), Screens.text(row, R.id.series), Screens.text(row, R.id.teamname),
                Screens.text(row, R.id.match_no), Screens.text(row, R.id.extra_top), Screens.text(row, R.id.extra_bottom));
    }

    @Test
    public void recentListsFinishedMatchesNewestFirstAndOpensTheirDetails() throws Exception {
        List<View> rows = matches(Recent.class, 3);
        // Newest first: the match of 3 Mar comes before the one of 1 Mar, and the bottom extra
        // line holds the result.
        assertEquals("Tue, 03 Mar 2020 | Harbor Cup 2020 | SL vs BAN | SL vs BAN, 2nd ODI | Harbor Park, Chattogram | Sri Lanka won by 20 runs", row(rows.get(0)));
        assertEquals("Sun, 01 Mar 2020 | Delta Premier T20 2020 | HKG vs BAY | HKG vs BAY, 13th Match | River Oval, Khulna | Bay Riders won by 9 runs", row(rows.get(1)));
        assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.date).getVisibility());
        // The third row's date is hidden as it repeats the day above, while the second row still
        // shows its own.
        assertEquals(View.GONE, rows.get(2).findViewById(R.id.date).getVisibility());

        rows.get(2).findViewById(R.id.match_layout).performClick();
        // Clicking the third row opens Recent_Details, read here as the next activity started from
        // main.
        Activity details = Screens.next(main);
        View live = Screens.page(details, Live.class);
        // The Live page reveals its scrollview only once its data is bound, so waiting on it means
        // the texts are filled.
        Screens.waitFor(() -> live.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE);
        assertEquals("Bangladesh vs Sri Lanka | Bangladesh won by 5 wkts | 231/5 | 45.2 | 229/9 | 50", String.join(" | ", Screens.text(live, R.id.match_name),
                Screens.text(live, R.id.live_line), Screens.text(live, R.id.team_1_score), Screens.text(live, R.id.team_1_overs),
                Screens.text(live, R.id.team_2_score), Screens.text(live, R.id.team_2_overs)));
        View info = Screens.page(details, Info.class);
        // The Info page of the same details activity is read once its layout becomes visible.
        Screens.waitFor(() -> info.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
        assertEquals("1st ODI | Harbor Cup 2020 | Sun, Mar 01 2020 | Harbor Park | Sri Lanka won the toss and opt to bowl | J. Wood, P. Lane | R. Hale | C. Black",
                String.join(" | ", Screens.text(info, R.id.match_no), Screens.text(info, R.id.series), Screens.text(info, R.id.date),
                        Screens.text(info, R.id.stadium), Screens.text(info, R.id.toss), Screens.text(info, R.id.umpires),
                        Screens.text(info, R.id.third_umpire), Screens.text(info, R.id.referee)));
        // Each playing XI is joined with commas and closed with a full stop.
        assertEquals("Bangladesh (Playing XI) :", Screens.text(info, R.id.team_1_playing_xi_txt));
        assertEquals("Tamim Khan, Liton Das, Mushfiq Rahim, Taskin Ahmed.", Screens.text(info, R.id.team_1_playing_xi));
        assertEquals("Pathum Nissanka, Kusal Perera, Dhananjaya Silva, Rohan Perera.", Screens.text(info, R.id.team_2_playing_xi));
    }

    @Test
    public void theListsReadTheFeedsEnglishDatesWhateverTheDevicesLanguage() throws Exception {
        Locale language = Locale.getDefault();
        // With the default locale set to French, both lists must still reach three rows, so the
        // feed's English day and month names must parse whatever the device language; the finally
        // puts the old locale back for the other tests.
        Locale.setDefault(Locale.FRANCE);
        try {
            // A fresh MainActivity is needed because the one from openApp loaded its lists before
            // the locale changed.
            main = Screens.start(MainActivity.class, null);
            matches(Recent.class, 3);
            matches(Upcoming.class, 3);
        } finally {
            Locale.setDefault(language);
        }
    }

    @Test
    public void aFeedThatCannotBeHadEndsTheSpinnersWithAWord() throws Exception {
        // An empty body for the schedule feed makes both Recent and Upcoming fail, as both read
        // it; both spinners must hide and a toast must name the problem.
        StubServer.serve("synd.cricbuzz.com/cbzandroid/2.0/sch_calendar.json", "");
        try {
            main = Screens.start(MainActivity.class, null);
            View recent = Screens.page(main, Recent.class), upcoming = Screens.page(main, Upcoming.class);
            Screens.waitFor(() -> recent.findViewById(R.id.progress).getVisibility() == View.GONE && upcoming.findViewById(R.id.progress).getVisibility() == View.GONE);
            assertEquals("Problem with your connection, restart app to see fixtures.", ShadowToast.getTextOfLatestToast());

            // Left before the failure comes: nothing is left to tell.
            StubServer.hold();
            try {
                // The server is held so the pending request cannot be answered until the activity
                // has been destroyed.
                Screens.control(MainActivity.class, null).pause().stop().destroy();
            } finally {
                StubServer.release();
            }
            // Idling 50 times with 20 ms pauses, about a second, lets the late answer be
            // delivered; the test passes if nothing throws.
            for (int i = 0; i < 50; i++, Thread.sleep(20)) Screens.idle();
        } finally {
            // Serving null restores the default response for this path.
            StubServer.serve("synd.cricbuzz.com/cbzandroid/2.0/sch_calendar.json", null);
        }
    }

    @Test
    public void aComingMatchWithoutSquadsShowsItsDetailsAndReopeningLeavesNoThreads() throws Exception {
        List<View> rows = matches(Upcoming.class, 3);
        // Match 3003 is served with header, series, venue and teams but no squads.
        StubServer.serve("mapps.cricbuzz.com/cbzios/match/3003", "{\"header\":{\"match_desc\":\"2nd Test\",\"start_time\":\"4075286400\",\"end_time\":\"4075632000\"},"
                + "\"series_name\":\"Harbor Series 2099\",\"venue\":{\"name\":\"Harbor Park\",\"location\":\"Chattogram\"},\"team1\":{\"id\":\"96\",\"name\":\"Afghanistan\",\"s_name\":\"AFG\"},"
                + "\"team2\":{\"id\":\"6\",\"name\":\"Bangladesh\",\"s_name\":\"BAN\"}}");
        try {
            int threads = 0;
            // The same coming match is opened four times to compare thread counts across visits.
            for (int visit = 0; visit < 4; visit++) {
                rows.get(2).findViewById(R.id.match_layout).performClick();
                Activity details = Screens.next(main);
                Screens.waitFor(() -> details.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
                assertEquals("2nd Test | AFG | BAN", String.join(" | ", Screens.text(details.getWindow().getDecorView(), R.id.match_no),
                        Screens.text(details.getWindow().getDecorView(), R.id.nickname_1), Screens.text(details.getWindow().getDecorView(), R.id.nickname_2)));
                // The pause lets threads started by the visit come up before counting.
                Thread.sleep(200);
                // The baseline is taken after the first visit, once the shared request queue and
                // any one-off threads exist.
                if (visit == 0) threads = Thread.activeCount();
            }
            // A queue per visit would add five threads each time; image loading may add a few once.
            assertTrue(Thread.activeCount() + " threads after " + threads, Thread.activeCount() <= threads + 6);
        } finally {
            StubServer.serve("mapps.cricbuzz.com/cbzios/match/3003", null);
        }
    }

    @Test
    public void aComingMatchWithoutItsVenueShowsWhatItHasAndAFailedOneSaysSo() throws Exception {
        List<View> rows = matches(Upcoming.class, 3);
        // This time match 3003 has only its header and series name, without venue or teams.
        StubServer.serve("mapps.cricbuzz.com/cbzios/match/3003", "{\"header\":{\"match_desc\":\"2nd Test\",\"start_time\":\"4075286400\",\"end_time\":\"4075632000\"},"
                + "\"series_name\":\"Harbor Series 2099\"}");
        try {
            rows.get(2).findViewById(R.id.match_layout).performClick();
            Activity details = Screens.next(main);
            Screens.waitFor(() -> details.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
            // The details still show what they have, here the match description.
            assertEquals("2nd Test", Screens.text(details.getWindow().getDecorView(), R.id.match_no));

            // An empty body then makes the next opening fail: its spinner hides and a toast names
            // the problem.
            StubServer.serve("mapps.cricbuzz.com/cbzios/match/3003", "");
            rows.get(2).findViewById(R.id.match_layout).performClick();
            Activity failed = Screens.next(main);
            Screens.waitFor(() -> failed.findViewById(R.id.progress).getVisibility() == View.GONE);
            assertEquals("Problem with your connection, restart app to see details.", ShadowToast.getTextOfLatestToast());
        } finally {
            StubServer.serve("mapps.cricbuzz.com/cbzios/match/3003", null);
        }
    }

    @Test
    public void aFinishedMatchLeftBeforeItsScoresArriveIsDropped() throws Exception {
        matches(Recent.class, 3).get(2).findViewById(R.id.match_layout).performClick();
        // Held right after the click, so the details screen's request stays unanswered.
        StubServer.hold();
        try {
            // The started Recent_Details is driven through pause, stop and destroy before its
            // scores can arrive.
            Screens.control(Recent_Details.class, shadowOf(main).getNextStartedActivity()).pause().stop().destroy();
        } finally {
            StubServer.release();
        }
        // Idling for about a second lets the held answer reach the destroyed screen; nothing may
        // throw.
        for (int i = 0; i < 50; i++, Thread.sleep(20)) Screens.idle();
    }

    @Test
    public void aRowBoundAtTheTopAfterARepeatedDateShowsItsDate() throws Exception {
        matches(Recent.class, 3);
        matches(Upcoming.class, 3);
        for (Class<? extends androidx.fragment.app.Fragment> page : List.of(Recent.class, Upcoming.class)) {
            RecyclerView list = Screens.page(main, page).findViewById(R.id.recycler);
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
            // A fresh holder is bound first to a row whose date repeats the row above (row 2 in
            // Recent, row 1 in Upcoming), hiding its date, then rebound to row 0; the date must
            // show again, so binding has to set visibility both ways rather than only hide it.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, page == Recent.class ? 2 : 1);
            assertEquals(View.GONE, holder.itemView.findViewById(R.id.date).getVisibility());
            adapter.bindViewHolder(holder, 0);
            assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.date).getVisibility());
        }
    }

    @Test
    public void matchInfoHidesMissingRowsAndShowsTheSorryLayoutOnAFailedRequest() throws Exception {
        List<View> rows = matches(Recent.class, 3);
        rows.get(0).findViewById(R.id.match_layout).performClick();
        View info = Screens.page(Screens.next(main), Info.class);
        Screens.waitFor(() -> info.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
        // The first recent match's info has no toss, umpires or referee, so those rows are hidden
        // while the match number still shows.
        assertEquals(View.GONE, info.findViewById(R.id.toss_layout).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.umpires_layout).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.referee_layout).getVisibility());
        assertEquals("2nd ODI", Screens.text(info, R.id.match_no));

        // The second recent match's info cannot be had, so the sorry layout shows and the content
        // layout stays hidden.
        rows.get(1).findViewById(R.id.match_layout).performClick();
        View missing = Screens.page(Screens.next(main), Info.class);
        Screens.waitFor(() -> missing.findViewById(R.id.sorry_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, missing.findViewById(R.id.layout).getVisibility());
    }

    @Test
    public void upcomingListsComingMatchesInFeedOrderAndOpensTheirDetails() throws Exception {
        List<View> rows = matches(Upcoming.class, 3);
        // Upcoming keeps feed order, and its bottom extra line holds the start time instead of a
        // result.
        assertEquals("Mon, 05 Jan 2099 | Harbor Series 2099 | BAN vs AFG | BAN vs AFG, 1st Test | Delta Stadium, Dhaka | 09:30 AM", row(rows.get(0)));
        assertEquals("06:30 PM", Screens.text(rows.get(1), R.id.extra_bottom));
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.date).getVisibility());
        assertTrue(row(rows.get(2)).startsWith("Tue, 10 Feb 2099 | Harbor Series 2099 | AFG vs BAN |"));

        rows.get(0).findViewById(R.id.match_layout).performClick();
        Activity details = Screens.next(main);
        View screen = details.getWindow().getDecorView();
        Screens.waitFor(() -> details.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
        assertEquals("Harbor Series 2099 | 1st Test | Delta Stadium | Dhaka | BAN | AFG", String.join(" | ", Screens.text(screen, R.id.series),
                Screens.text(screen, R.id.match_no), Screens.text(screen, R.id.stadium), Screens.text(screen, R.id.city),
                Screens.text(screen, R.id.nickname_1), Screens.text(screen, R.id.nickname_2)));
        // Only the start of the date line is checked, up to the dash.
        assertTrue(Screens.text(screen, R.id.date).startsWith("Mon, Jan 05 2099-"));
        assertEquals("Tamim Khan, Liton Das, Mushfiq Rahim, Taskin Ahmed.", Screens.text(screen, R.id.team_1_playing_xi));

        rows.get(1).findViewById(R.id.match_layout).performClick();
        Activity unnamed = Screens.next(main);
        Screens.waitFor(() -> unnamed.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
        // When no squads are named, both playing XI fields read "Not Announced Yet."
        assertEquals("Not Announced Yet.", Screens.text(unnamed.getWindow().getDecorView(), R.id.team_1_playing_xi));
        assertEquals("Not Announced Yet.", Screens.text(unnamed.getWindow().getDecorView(), R.id.team_2_playing_xi));
    }
}
