/*
 * Drives the app under Robolectric against the stub server. The @Before method goes from
 * MainActivity through the More tab to Browse_Series and keeps its four rows, and most tests then
 * open a series from one of those rows. Each test switches tabs, waits for a list to hold an exact
 * number of items, and checks texts, visibilities or the intent a tap would start. Tests that need
 * other data call StubServer.serve with their own body for a path, then serve null for that path
 * in a finally block.
 */
package com.oblario.bangladesh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.oblario.bangladesh.main_fragments.More;
import com.oblario.bangladesh.more_activities.Browse_Series;
import com.oblario.bangladesh.series_fragments.Matches;
import com.oblario.bangladesh.series_fragments.Point_Table;
import com.oblario.bangladesh.series_fragments.Squad;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SeriesTest {

    /**
     * The laid-out row views of the series list, in child order; row 0 is Harbor Cup 2020 and row
     * 1 is Delta Premier T20 2020.
     */
    private List<View> series;
    /**
     * The Browse_Series activity, kept so openSeries can start whatever a tap on one of its rows
     * asks for.
     */
    private Activity browse;

    @Before
    public void browseSeries() throws Exception {
        MainActivity main = Screens.start(MainActivity.class, null);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(4).select();
        // Runs the main looper so the tab change takes effect before the More page is looked up;
        // page() throws an AssertionError if that fragment is not shown.
        Screens.idle();
        Screens.page(main, More.class).findViewById(R.id.browse_series).performClick();
        browse = Screens.next(main);
        // Blocks until the adapter holds exactly four series, which arrive from the stub server on
        // the main looper.
        series = rows(browse.findViewById(R.id.recycler_browse_series), 4);
    }

    /**
     * Waits up to Screens.waitFor's 20 seconds for an adapter with exactly count items, then lays
     * the list out and returns its children; a count that differs from the served data fails with
     * "timed out".
     */
    private static List<View> rows(View list, int count) throws Exception {
        RecyclerView recycler = (RecyclerView) list;
        Screens.waitFor(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == count);
        return Screens.rows(recycler);
    }

    /**
     * Taps the row's main_layout and starts the Series activity that the tap asked for.
     */
    private AppCompatActivity openSeries(int row) throws Exception {
        series.get(row).findViewById(R.id.main_layout).performClick();
        return (AppCompatActivity) Screens.next(browse);
    }

    /**
     * Selects a tab, lets the looper run, then returns the view of the fragment of that type,
     * searching child fragment managers as well.
     */
    private static View page(AppCompatActivity activity, int tab, Class<? extends Fragment> type) throws Exception {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(tab).select();
        Screens.idle();
        return Screens.page(activity, type);
    }

    @Test
    public void seriesAreListedByStartDateUnderTheirMonth() {
        // Row 0 opens a month, so it shows the month header, the name and the start and end dates.
        assertEquals("March, 2020 | Harbor Cup 2020 | 01 Mar 2020 - 06 Mar 2020", String.join(" | ", Screens.text(series.get(0), R.id.month),
                Screens.text(series.get(0), R.id.series), Screens.text(series.get(0), R.id.date)));
        assertEquals("Delta Premier T20 2020", Screens.text(series.get(1), R.id.series));
        // Row 1 falls in the same month as row 0, so its header is hidden; row 2 starts a new
        // month and shows one.
        assertEquals(View.GONE, series.get(1).findViewById(R.id.month).getVisibility());
        assertEquals("January, 2021 | Bay Trophy 2021", Screens.text(series.get(2), R.id.month) + " | " + Screens.text(series.get(2), R.id.series));
        assertEquals(View.VISIBLE, series.get(3).findViewById(R.id.month).getVisibility());
    }

    @Test
    public void seriesSharingAStartDateOrLackingADateStillLeaveAList() throws Exception {
        // Builds 64 series whose start values, in seconds, are 0, 1 or 2 days (86400 s each)
        // apart, chosen by i % 3.
        JSONArray many = new JSONArray();
        for (int i = 0; i < 64; i++) {
            String start = String.valueOf(1583020800L + (i % 3) * 86400L);
            many.put(new JSONObject().put("id", "6" + i).put("name", "Series " + i).put("start_date", start).put("end_date", start));
        }
        try {
            StubServer.serve("mapps.cricbuzz.com/cricbuzz-android/series/", new JSONObject().put("series", many).toString());
            Browse_Series sorted = Screens.start(Browse_Series.class, null);
            rows(sorted.findViewById(R.id.recycler_browse_series), 64);
            List<String> starts = new ArrayList<>();
            for (com.oblario.bangladesh.more_activities.browse_series_utlities.Model series : sorted.list) starts.add(series.starting_time);
            // Example: i % 3 == 0 holds for 22 values of i (0, 3, …, 63) and the other two
            // remainders for 21 each, so sorted entries 0–21, 22–42 and 43–63 share a date;
            // indexes 22 and 43 are where the date changes.
            assertEquals(List.of("01 Mar 2020", "02 Mar 2020", "03 Mar 2020"), List.of(starts.get(0), starts.get(22), starts.get(43)));
            // All of the first 22 entries carry the first date, so entries with the same start
            // date sort next to each other.
            assertEquals(new HashSet<>(starts.subList(0, 22)), Set.of("01 Mar 2020"));

            // Blanks one start date; the test only waits for the progress bar to hide, so it
            // passes as long as loading finishes.
            many.getJSONObject(3).put("start_date", "");
            StubServer.serve("mapps.cricbuzz.com/cricbuzz-android/series/", new JSONObject().put("series", many).toString());
            Browse_Series undated = Screens.start(Browse_Series.class, null);
            Screens.waitFor(() -> undated.progress.getVisibility() == View.GONE);
        } finally {
            StubServer.serve("mapps.cricbuzz.com/cricbuzz-android/series/", null);
        }
    }

    @Test
    public void aSeriesOpenedWithoutItsIdShowsItHasNothing() throws Exception {
        // Series is given an Intent with no extras at all.
        AppCompatActivity none = (AppCompatActivity) Screens.start(Series.class, new Intent());
        View table = page(none, 1, Point_Table.class);
        Screens.waitFor(() -> table.findViewById(R.id.sorry_layout).getVisibility() == View.VISIBLE);
        View squads = page(none, 2, Squad.class);
        Screens.waitFor(() -> squads.findViewById(R.id.progress).getVisibility() == View.GONE);
    }

    @Test
    public void aSeriesListsItsMatchesWhateverTheDevicesLanguage() throws Exception {
        Locale language = Locale.getDefault();
        // Locale.setDefault changes the default for the whole JVM, so the finally block must put
        // the old value back or later tests would run in French.
        Locale.setDefault(Locale.FRANCE);
        try {
            rows(Screens.page(openSeries(0), Matches.class).findViewById(R.id.recycler), 3);
        } finally {
            Locale.setDefault(language);
        }
    }

    @Test
    public void aSeriesListsItsMatchesAndOpensEach() throws Exception {
        AppCompatActivity cup = openSeries(0);
        assertEquals("Harbor Cup 2020", cup.getSupportActionBar().getTitle());
        List<View> matches = rows(Screens.page(cup, Matches.class).findViewById(R.id.recycler), 3);
        // Joins the team codes, the venue line without its "BAN vs SL, " prefix, and the result
        // line.
        assertEquals("BAN | SL | 1st ODI · Harbor Park, Chattogram | Bangladesh won by 5 wkts", String.join(" | ", Screens.text(matches.get(0), R.id.team_1),
                Screens.text(matches.get(0), R.id.team_2), Screens.text(matches.get(0), R.id.extra_top).replace("BAN vs SL, ", ""), Screens.text(matches.get(0), R.id.extra_bottom)));
        // Row 2 is a match not yet played: its bottom line holds the start time where row 0 holds
        // the result.
        assertEquals("09:30 AM", Screens.text(matches.get(2), R.id.extra_bottom));
        matches.get(0).findViewById(R.id.match_layout).performClick();
        // getNextStartedActivity removes the intent from Robolectric's queue, so the call after
        // the second tap sees only that tap's intent.
        Intent played = shadowOf(cup).getNextStartedActivity();
        assertEquals(Recent_Details.class.getName(), played.getComponent().getClassName());
        assertEquals("2001 recent", played.getStringExtra("id_match") + " " + played.getStringExtra("from"));
        matches.get(2).findViewById(R.id.match_layout).performClick();
        Intent coming = shadowOf(cup).getNextStartedActivity();
        assertEquals(Upcoming_Details.class.getName() + " 2003", coming.getComponent().getClassName() + " " + coming.getStringExtra("id"));
    }

    @Test
    public void thePointsTableShowsGroupsWhereTheSeriesHasThem() throws Exception {
        List<View> teams = rows(page(openSeries(1), 1, Point_Table.class).findViewById(R.id.recycler), 5);
        // A row that opens a group shows the group name and then P, W, L, NR, Pts and NRR for the
        // team.
        assertEquals("Group A | Harbor Kings 3 3 0 0 6 +0.750", Screens.text(teams.get(0), R.id.group_name) + " | " + String.join(" ", Screens.text(teams.get(0), R.id.team),
                Screens.text(teams.get(0), R.id.p), Screens.text(teams.get(0), R.id.w), Screens.text(teams.get(0), R.id.l),
                Screens.text(teams.get(0), R.id.nr), Screens.text(teams.get(0), R.id.pts), Screens.text(teams.get(0), R.id.nrr)));
        // Rows 0–2 are Group A, so row 1 hides the header and row 3 shows Group B.
        assertEquals(View.GONE, teams.get(1).findViewById(R.id.group_name).getVisibility());
        assertEquals("Group B", Screens.text(teams.get(3), R.id.group_name));
        assertEquals(View.VISIBLE, teams.get(3).findViewById(R.id.group_name).getVisibility());

        // Series 0 has two teams and no groups, so even its first row has no header.
        List<View> single = rows(page(openSeries(0), 1, Point_Table.class).findViewById(R.id.recycler), 2);
        assertEquals(View.GONE, single.get(0).findViewById(R.id.group_name).getVisibility());
        assertEquals("Bangladesh", Screens.text(single.get(0), R.id.team));
    }

    @Test
    public void aRowBoundAtTheTopAfterARepeatedHeaderShowsItsHeader() throws Exception {
        JSONObject feed = new JSONObject();
        JSONArray matches = new JSONArray();
        for (String id : new String[]{"2001", "2002"}) {
            // Both matches share the date "Mar 01,2020", so the second row's date header is the
            // one that gets hidden.
            matches.put(new JSONObject().put("matchid", id).put("seriesid", "501").put("desc", "BAN vs SL, ODI " + id).put("team1", "6").put("team2", "5")
                    .put("vnu", "Harbor Park").put("result", "Bangladesh won").put("dt", "Mar 01,2020").put("strttm", "04:00"));
        }
        // The served body is set before the try block, and the finally block serves null for the
        // same path.
        StubServer.serve("synd.cricbuzz.com/cbzandroid/2.0/sch_calendar.json", feed.put("matches", matches).put("series", new JSONArray()).toString());
        try {
            AppCompatActivity cup = openSeries(0);
            RecyclerView list = Screens.page(cup, Matches.class).findViewById(R.id.recycler);
            rows(list, 2);
            assertHeaderShownAgainAtTheTop(list, R.id.date);
            RecyclerView table = page(openSeries(1), 1, Point_Table.class).findViewById(R.id.recycler);
            rows(table, 5);
            assertHeaderShownAgainAtTheTop(table, R.id.group_name);
        } finally {
            StubServer.serve("synd.cricbuzz.com/cbzandroid/2.0/sch_calendar.json", null);
        }
    }

    /**
     * Binds a single holder first at position 1, where the header is hidden, then at position 0;
     * the header must come back, which fails if the adapter only ever hides it. The holder is
     * created with view type 0. The unchecked cast lets bindViewHolder take the holder.
     */
    @SuppressWarnings("unchecked")
    private static void assertHeaderShownAgainAtTheTop(RecyclerView list, int header) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 1);
        assertEquals(View.GONE, holder.itemView.findViewById(header).getVisibility());
        adapter.bindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(header).getVisibility());
    }

    @Test
    public void squadsLeadToATeamAndItsPlayers() throws Exception {
        AppCompatActivity cup = openSeries(0);
        // The squad tab of series 0 lists two teams, Bangladesh first.
        List<View> teams = rows(page(cup, 2, Squad.class).findViewById(R.id.recycler), 2);
        assertEquals("Sri Lanka", Screens.text(teams.get(1), R.id.name));
        teams.get(0).findViewById(R.id.main_layout).performClick();
        AppCompatActivity squad = (AppCompatActivity) Screens.next(cup);
        // The squad activity's title joins the team name, "Squad" and "Harbor Stakes".
        assertEquals("Bangladesh | Squad | Harbor Stakes", squad.getSupportActionBar().getTitle());
        List<View> players = rows(squad.findViewById(R.id.recycler), 4);
        assertEquals("Mushfiq Rahim", Screens.text(players.get(2), R.id.name));
        players.get(2).findViewById(R.id.main_layout).performClick();
        Intent player = shadowOf(squad).getNextStartedActivity();
        // The intent for Players carries the player's id and name as extras.
        assertEquals(Players.class.getName() + " 13 Mushfiq Rahim", player.getComponent().getClassName() + " " + player.getStringExtra("player_id") + " " + player.getStringExtra("name"));
    }
}
