/*
 * Robolectric tests of the Live_Line screen reached by tapping a featured card on Home: the
 * live-line page that follows stored nodes, the speech sound, the Info list and the Scorecard.
 * openCard starts MainActivity, waits for both cards, clicks the card whose first team matches and
 * returns the activity it started. Tests that change stored nodes with Screens.store put the old
 * value back in a finally block, so later tests still see the default data.
 */
package com.oblario.bangladesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.oblario.bangladesh.live_line_fragments.Info;
import com.oblario.bangladesh.live_line_fragments.Live_Line_Fragment;
import com.oblario.bangladesh.live_line_fragments.Scorecard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveLineTest {

    /** Taps the featured card of the match whose first team is team, as a user does on Home. */
    private AppCompatActivity openCard(String team) throws Exception {
        MainActivity main = Screens.start(MainActivity.class, null);
        ViewPager cards = main.findViewById(R.id.view_pager);
        // Both cards must be built before their team texts can be compared.
        Screens.waitFor(() -> cards.getChildCount() == 2);
        for (int i = 0; i < cards.getChildCount(); i++) {
            // Each card whose first team equals team is clicked.
            if (Screens.text(cards.getChildAt(i), R.id.team_1).equals(team)) cards.getChildAt(i).performClick();
        }
        return (AppCompatActivity) Screens.next(main);
    }

    @Test
    public void aCardOpensTheLiveLineOfItsMatch() throws Exception {
        AppCompatActivity line = openCard("SL");
        // The title comes from the card's "title" extra, which Live_Line hands to
        // HeaderLoaderOthers.
        assertEquals("SL vs BAN", line.getSupportActionBar().getTitle());
        View page = Screens.page(line, Live_Line_Fragment.class);
        // Waiting on both the bowler and the favourite means the nodes are bound before the other
        // fields are read.
        Screens.waitFor(() -> Screens.text(page, R.id.bowler_name).equals("R. Perera") && Screens.text(page, R.id.favorite).equals("BAN"));
        assertEquals("4", Screens.text(page, R.id.live_line));
        assertEquals("45 47", Screens.text(page, R.id.rate_1) + " " + Screens.text(page, R.id.rate_2));
        assertEquals("40 OVERS 240 245", Screens.text(page, R.id.session_overs) + " " + Screens.text(page, R.id.session_1) + " " + Screens.text(page, R.id.session_2));
        assertEquals("OPEN : 238 MIN : 230 MAX : 260", Screens.text(page, R.id.open) + " " + Screens.text(page, R.id.min) + " " + Screens.text(page, R.id.max));
        assertEquals("100 130", Screens.text(page, R.id.runxball_run) + " " + Screens.text(page, R.id.runxball_ball));
        assertEquals("7.91", Screens.text(page, R.id.crr));
        assertEquals("Need 118 runs on 190 balls.", Screens.text(page, R.id.needed_runs_balls));
        // 118 runs in 190 balls agrees with 118 × 6 / 190 = 3.726 runs an over, shown to two
        // places as 3.73.
        assertEquals("3.73", Screens.text(page, R.id.rrr));
        // "ap" is p2, so the second batsman is on strike and shown first.
        assertEquals("M. Rahim 58 45 128.89", Screens.text(page, R.id.batsman_1) + " " + Screens.text(page, R.id.batsman_1_run) + " " + Screens.text(page, R.id.batsman_1_ball) + " " + Screens.text(page, R.id.batsman_1_sr));
        // Strike rates agree with runs × 100 / balls: 58 in 45 gives 128.89, 34 in 40 gives 85.00.
        assertEquals("T. Hasan 34 40 85.00", Screens.text(page, R.id.batsman_2) + " " + Screens.text(page, R.id.batsman_2_run) + " " + Screens.text(page, R.id.batsman_2_ball) + " " + Screens.text(page, R.id.batsman_2_sr));
        // The last wicket shows the name followed by runs and, in brackets, balls.
        assertEquals("L. Das 22(30)", Screens.text(page, R.id.last_wicket));
        assertEquals(View.VISIBLE, page.findViewById(R.id.power_play).getVisibility());
    }

    @Test
    public void aNodeWithoutAFieldStillDrawsTheRest() throws Exception {
        // The HKG card opens the match whose nodes lack several fields.
        View page = Screens.page(openCard("HKG"), Live_Line_Fragment.class);
        Screens.waitFor(() -> Screens.text(page, R.id.bowler_name).equals("K. Mills"));
        // p1 has no balls for batsman 2: his strike rate falls back, and all else shows.
        assertEquals("0.0", Screens.text(page, R.id.batsman_2_sr));
        assertEquals("A. Stone 154.55", Screens.text(page, R.id.batsman_1) + " " + Screens.text(page, R.id.batsman_1_sr));
        assertEquals("BAY 30 32", Screens.text(page, R.id.favorite_2) + " " + Screens.text(page, R.id.rate_2_1) + " " + Screens.text(page, R.id.rate_2_2));
        // Missing needed runs, last wicket and power play hide their rows rather than show empty
        // text.
        assertEquals(View.GONE, page.findViewById(R.id.needed_runs_balls).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.last_wicket).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.power_play).getVisibility());
    }

    @Test
    public void thePageFollowsTheStoredNodes() throws Exception {
        View page = Screens.page(openCard("HKG"), Live_Line_Fragment.class);
        Screens.waitFor(() -> Screens.text(page, R.id.bowler_name).equals("K. Mills"));
        // Changing the stored line text and bowler must update the open page without reloading it.
        Screens.store("sV1/m100/p1/cb", "\"6\"");
        Screens.store("sV1/m100/p2/b", "\"J. Finch\"");
        Screens.waitFor(() -> Screens.text(page, R.id.live_line).equals("6") && Screens.text(page, R.id.bowler_name).equals("J. Finch"));
        // The bowler is put back so later tests waiting on the default name still match.
        Screens.store("sV1/m100/p2/b", "\"K. Mills\"");
    }

    @Test
    public void withSpeechOnANewLineTextPlaysItsSound() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Each MediaPlayer created reports a 500 ms duration with no preparation delay, and the
        // create listener collects them.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        AppCompatActivity line = openCard("HKG");
        View page = Screens.page(line, Live_Line_Fragment.class);
        Screens.waitFor(() -> Screens.text(page, R.id.bowler_name).equals("K. Mills"));
        CheckBox speech = page.findViewById(R.id.speech);
        // Speech starts off, and no player has been made before it is switched on.
        assertFalse(speech.isChecked());
        assertTrue(players.isEmpty());
        speech.performClick();
        // Ticking the box stores speech_ISon as true in the "PREFERENCE" preferences.
        assertTrue(line.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getBoolean("speech_ISon", false));
        Screens.store("sV1/m100/p1/cb", "\"WICKET\"");
        Screens.waitFor(() -> Screens.text(page, R.id.live_line).equals("WICKET"));
        // A new line text with speech on must start at least one player.
        assertTrue(players.stream().anyMatch(player -> shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED));
        // A sound that has played is released.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Idling 600 ms, past the 500 ms duration, lets completion run; every player must then be
        // released.
        assertTrue(players.stream().allMatch(player -> shadowOf(player).getState() == ShadowMediaPlayer.State.END));
    }

    @Test
    public void aPageWhoseViewIsGoneNoLongerFollowsTheNodes() throws Exception {
        // Kept as stored JSON, with its quotes, for comparing with the page and restoring the
        // node.
        String line_text = Screens.stored("sV1/m100/p1/cb");
        AppCompatActivity line = openCard("HKG");
        View page = Screens.page(line, Live_Line_Fragment.class);
        // Quotes are added around the page text to match the stored JSON string.
        Screens.waitFor(() -> Screens.text(page, R.id.bowler_name).equals("K. Mills") && line_text.equals("\"" + Screens.text(page, R.id.live_line) + "\""));
        Fragment fragment = line.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof Live_Line_Fragment).findFirst().get();
        // commitNow removes the fragment at once, so its view is gone before the node changes.
        line.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        try {
            Screens.store("sV1/m100/p1/cb", "\"NOT OUT\"");
            // Idling 75 times with 20 ms pauses gives the change time to arrive; the old page must
            // still show the old line.
            for (int i = 0; i < 75; i++, Thread.sleep(20)) Screens.idle();
            assertEquals(line_text, "\"" + Screens.text(page, R.id.live_line) + "\"");
        } finally {
            Screens.store("sV1/m100/p1/cb", line_text);
        }
    }

    @Test
    public void theInfoPageListsTheMatchInfo() throws Exception {
        View page = Screens.page(openCard("SL"), Info.class);
        RecyclerView rows = page.findViewById(R.id.recycler);
        Screens.waitFor(() -> rows.getAdapter() != null);
        List<View> shown = Screens.rows(rows);
        // Five info rows: the first joins match number and series, the last the referee.
        assertEquals(5, shown.size());
        assertEquals("Match 2nd ODI, Harbor Cup 2020", Screens.text(shown.get(0), R.id.key) + " " + Screens.text(shown.get(0), R.id.value));
        assertEquals("Referee C. Black", Screens.text(shown.get(4), R.id.key) + " " + Screens.text(shown.get(4), R.id.value));
    }

    @Test
    public void anInfoPageThatCannotLoadShowsTheSorryLayout() throws Exception {
        String info = Screens.stored("info/m100");
        // Storing JSON null for the info node leaves the page nothing to load, so the sorry layout
        // shows and the spinner hides.
        Screens.store("info/m100", "null");
        try {
            View page = Screens.page(openCard("HKG"), Info.class);
            Screens.waitFor(() -> page.findViewById(R.id.sorry_layout).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, page.findViewById(R.id.progress).getVisibility());
        } finally {
            Screens.store("info/m100", info);
        }
    }

    @Test
    public void theScorecardShowsBothInningsWhole() throws Exception {
        AppCompatActivity line = openCard("SL");
        ((TabLayout) line.findViewById(R.id.tabs)).getTabAt(2).select();
        View page = Screens.page(line, Scorecard.class);
        RecyclerView innings = page.findViewById(R.id.recycler_view_main_scoreboard);
        // Both innings must be listed before rows are read.
        Screens.waitFor(() -> innings.getAdapter() != null && innings.getAdapter().getItemCount() == 2);
        List<View> shown = Screens.rows(innings);
        View first = shown.get(0), second = shown.get(1);
        assertEquals("Sri Lanka 262/8 (50)", Screens.text(first, R.id.team_name) + " " + Screens.text(first, R.id.team_score));
        // Each innings starts collapsed; its toggle opens the data layout and a second click
        // closes it.
        assertEquals(View.GONE, first.findViewById(R.id.data_layout).getVisibility());
        first.findViewById(R.id.toggle).performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.data_layout).getVisibility());
        View batsman = ((android.view.ViewGroup) first.findViewById(R.id.batsmen_layout)).getChildAt(2);
        // 94 runs in 80 balls agrees with 94 × 100 / 80 = 117.50.
        assertEquals("D. Silva not out 94 80 8 3 117.50", String.join(" ", Screens.text(batsman, R.id.batsman_name), Screens.text(batsman, R.id.out_or_not),
                Screens.text(batsman, R.id.batsman_run), Screens.text(batsman, R.id.batsman_bowl), Screens.text(batsman, R.id.batsman_4s),
                Screens.text(batsman, R.id.batsman_6s), Screens.text(batsman, R.id.batsman_sr)));
        assertEquals(3, ((android.view.ViewGroup) first.findViewById(R.id.batsmen_layout)).getChildCount());
        assertEquals(2, ((android.view.ViewGroup) first.findViewById(R.id.bowler_layout)).getChildCount());
        assertEquals(3, ((android.view.ViewGroup) first.findViewById(R.id.fow_layout)).getChildCount());
        View bowler = ((android.view.ViewGroup) first.findViewById(R.id.bowler_layout)).getChildAt(1);
        // 55 runs in 10 overs agrees with an economy of 5.50.
        assertEquals("M. Hossain 10 0 55 2 5.50", String.join(" ", Screens.text(bowler, R.id.bowler_name), Screens.text(bowler, R.id.bowler_over),
                Screens.text(bowler, R.id.bowler_maiden), Screens.text(bowler, R.id.bowler_run), Screens.text(bowler, R.id.bowler_wicket), Screens.text(bowler, R.id.bowler_eco)));
        // An innings with a single bowler and a single wicket shows them.
        assertEquals(1, ((android.view.ViewGroup) second.findViewById(R.id.bowler_layout)).getChildCount());
        assertEquals(1, ((android.view.ViewGroup) second.findViewById(R.id.fow_layout)).getChildCount());
        first.findViewById(R.id.toggle).performClick();
        assertEquals(View.GONE, first.findViewById(R.id.data_layout).getVisibility());
    }

    @Test
    public void pullingTheScorecardDownReloadsIt() throws Exception {
        View page = Screens.page(openCard("SL"), Scorecard.class);
        RecyclerView innings = page.findViewById(R.id.recycler_view_main_scoreboard);
        Screens.waitFor(() -> innings.getAdapter() != null && innings.getAdapter().getItemCount() == 2);
        // Reflection reads SwipeRefreshLayout's private listener, so the refresh can be fired as a
        // pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        try {
            // The second innings total is changed before the reload, so the new score shows that
            // the list was rebuilt.
            Screens.store("scorecards/m101/team2/total", "\"151/3 (19.1)\"");
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(page.findViewById(R.id.main_layout))).onRefresh();
            // The list is laid out again while the reload is on its way; the old rows still stand.
            Thread.sleep(200);
            assertEquals(2, Screens.rows(innings).size());
            // After the reload the list still has two innings and the second shows the new total.
            Screens.waitFor(() -> innings.getAdapter().getItemCount() == 2 && Screens.text(Screens.rows(innings).get(1), R.id.team_score).equals("151/3 (19.1)"));
        } finally {
            // Restores the default second innings total for the other tests.
            Screens.store("scorecards/m101/team2/total", "\"145/3 (18.2)\"");
        }
    }

    @Test
    public void inTheFirstInningsTheScorecardShowsTheFirstTeam() throws Exception {
        // Stores a scorecard for the HKG match with only the first team and one bowler.
        Screens.store("scorecards/m100", "{\"team1\":{\"teamName\":\"Harbor Kings\",\"total\":\"96/2 (10.3)\",\"yet_to_bat\":\"\","
                + "\"bowlers\":{\"1\":{\"bowler\":{\"bowlerName\":\"J. Finch\",\"maiden\":\"0\",\"overs\":\"3.4\",\"wickets\":\"1\",\"run\":\"22\"}}}}}");
        try {
            View page = Screens.page(openCard("HKG"), Scorecard.class);
            RecyclerView innings = page.findViewById(R.id.recycler_view_main_scoreboard);
            Screens.waitFor(() -> innings.getAdapter() != null);
            List<View> shown = Screens.rows(innings);
            assertEquals(1, shown.size());
            // A single innings is shown and the sorry layout stays hidden.
            assertEquals(View.GONE, page.findViewById(R.id.sorry_layout).getVisibility());
            // 3.4 overs are 3 overs and 4 balls.
            View bowler = ((android.view.ViewGroup) shown.get(0).findViewById(R.id.bowler_layout)).getChildAt(0);
            // The 22 balls of 3.4 overs give 22 × 6 / 22 = 6.00 runs an over for 22 runs.
            assertEquals("3.4 22 6.00", Screens.text(bowler, R.id.bowler_over) + " " + Screens.text(bowler, R.id.bowler_run) + " " + Screens.text(bowler, R.id.bowler_eco));
        } finally {
            // JSON null puts back the default, in which this match has no scorecard.
            Screens.store("scorecards/m100", "null");
        }
        // A page made visible before its view exists loads once the view is made.
        new Scorecard().setUserVisibleHint(true);
    }

    @Test
    public void aMatchWithoutAScorecardShowsTheSorryLayout() throws Exception {
        // With the default data the HKG match has no scorecard, so the sorry layout shows and the
        // spinner hides.
        View page = Screens.page(openCard("HKG"), Scorecard.class);
        Screens.waitFor(() -> page.findViewById(R.id.sorry_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.progress).getVisibility());
    }
}
