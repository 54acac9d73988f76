/*
 * Checks the all-rounder rankings page and the player screen it opens, under Robolectric with
 * stubbed network data. openRankings starts MainActivity and moves to tab 3 before every test.
 * ranks then picks a format button and waits until the list shows the expected first name, and
 * openPlayer taps a row and returns the activity it started. The player tests read the Info,
 * Batting and Bowling pages, and column collects cells whose ids are built from a format and a
 * field name.
 */
package com.oblario.bangladesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.oblario.bangladesh.players_fragments.Batting;
import com.oblario.bangladesh.players_fragments.Bowling;
import com.oblario.bangladesh.players_fragments.Info;
import com.oblario.bangladesh.ranking_fragments.All_Rounder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PlayersTest {

    private MainActivity main;
    /**
     * Root view of the All_Rounder page, set in openRankings and reused by ranks for every format
     * switch.
     */
    private View rankings;

    @Before
    public void openRankings() throws Exception {
        main = Screens.start(MainActivity.class, null);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        Screens.idle();
        rankings = Screens.page(main, All_Rounder.class);
    }

    /** Checks the format, waits for its list and gives its rows. */
    private List<View> ranks(int format, String first) throws Exception {
        ((ViewGroup) rankings.findViewById(R.id.match_type)).getChildAt(format).performClick();
        RecyclerView list = rankings.findViewById(R.id.recycler_ranking);
        // The wait also requires the first row's name to equal first, so rows still shown from the
        // previously picked format do not satisfy it.
        Screens.waitFor(() -> list.getAdapter() != null && !Screens.rows(list).isEmpty() && Screens.text(Screens.rows(list).get(0), R.id.name).equals(first));
        return Screens.rows(list);
    }

    private AppCompatActivity openPlayer(View row) throws Exception {
        row.findViewById(R.id.main_layout).performClick();
        // Screens.next(main) gives the activity started by the tap; the cast allows reading its
        // support action bar.
        return (AppCompatActivity) Screens.next(main);
    }

    /**
     * Builds each id name as format_field, for example test_runs, and looks it up by name in the
     * app package; getIdentifier gives 0 when no such id exists. For test with matches, runs and
     * highest the cells join with spaces into "40 1200 132", and trim drops the trailing space.
     */
    private static String column(View page, String format, String... fields) {
        StringBuilder shown = new StringBuilder();
        for (String field : fields) {
            shown.append(Screens.text(page, page.getResources().getIdentifier(format + "_" + field, "id", "com.oblario.bangladesh"))).append(' ');
        }
        return shown.toString().trim();
    }

    @Test
    public void rankingsShowEachFormatsAllRoundersAndOpenAPlayer() throws Exception {
        // Format 0 checks all four columns of the top row, format 1 checks the second row's name,
        // and format 2 opens the top player, whose name must become the action bar title.
        List<View> test = ranks(0, "Mushfiq Rahim");
        assertEquals("1 Mushfiq Rahim Bangladesh 402", String.join(" ", Screens.text(test.get(0), R.id.rank), Screens.text(test.get(0), R.id.name),
                Screens.text(test.get(0), R.id.country), Screens.text(test.get(0), R.id.points)));
        assertEquals("Taskin Ahmed", Screens.text(ranks(1, "Dhananjaya Silva").get(1), R.id.name));
        AppCompatActivity player = openPlayer(ranks(2, "Liton Das").get(0));
        assertEquals("Liton Das", player.getSupportActionBar().getTitle());
    }

    @Test
    public void rankingsThatCannotBeHadSayWhy() throws Exception {
        // An empty rankings body makes parsing fail; the assertion expects the toast to begin with
        // the JSONException class name.
        StubServer.serve("webclient.cricbuzz.com/statistics/android/rankings/json", "");
        try {
            ((ViewGroup) rankings.findViewById(R.id.match_type)).getChildAt(1).performClick();
            Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("org.json.JSONException"));
        } finally {
            StubServer.serve("webclient.cricbuzz.com/statistics/android/rankings/json", null);
        }
    }

    @Test
    public void aPlayerOpenedWithoutHisIdShowsTheSorryLayouts() throws Exception {
        // The intent carries only a name extra and no id, which must lead both Batting and Bowling
        // to their sorry layouts; Bowling is checked after selecting tab 2.
        AppCompatActivity nobody = Screens.start(Players.class, new Intent().putExtra("name", "Nobody"));
        View batting = Screens.page(nobody, Batting.class);
        Screens.waitFor(() -> batting.findViewById(R.id.sorry_layout).getVisibility() == View.VISIBLE);
        ((TabLayout) nobody.findViewById(R.id.tabs)).getTabAt(2).select();
        Screens.idle();
        View bowling = Screens.page(nobody, Bowling.class);
        Screens.waitFor(() -> bowling.findViewById(R.id.sorry_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aProfileLeftBeforeItArrivesIsDropped() throws Exception {
        ranks(0, "Mushfiq Rahim").get(0).findViewById(R.id.main_layout).performClick();
        // hold is called before the Players activity is created and release only after it is
        // destroyed, so the profile is still pending when the screen is left.
        StubServer.hold();
        try {
            // The intent started by the row tap is reused to build the Players activity through a
            // controller.
            Screens.control(Players.class, shadowOf(main).getNextStartedActivity()).pause().stop().destroy();
        } finally {
            StubServer.release();
        }
        // About one second of idle passes (50 × 20 ms) lets the late response arrive; the test
        // passes as long as nothing throws.
        for (int i = 0; i < 50; i++, Thread.sleep(20)) Screens.idle();
    }

    @Test
    public void aPlayerShowsHisProfileAndAllFourFormats() throws Exception {
        AppCompatActivity player = openPlayer(ranks(0, "Mushfiq Rahim").get(0));
        View info = Screens.page(player, Info.class);
        Screens.waitFor(() -> info.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
        // All seven text fields of the Info page are joined with " | " and compared in one
        // assertion.
        assertEquals("Mushfiq Rahim | Bangladesh | Bogura | Wicketkeeper batsman | Right-hand bat | Right-arm medium | Bangladesh, Harbor Kings, Delta A.",
                String.join(" | ", Screens.text(info, R.id.name), Screens.text(info, R.id.team), Screens.text(info, R.id.birth_place), Screens.text(info, R.id.role),
                        Screens.text(info, R.id.batting_style), Screens.text(info, R.id.bowling_style), Screens.text(info, R.id.teams)));
        // The born text holds an age that changes over time, so only the date is fixed and the age
        // is matched as any two digits; the text itself is the failure message.
        assertTrue(Screens.text(info, R.id.born), Screens.text(info, R.id.born).matches("May, 09 1987 \\(\\d\\d years\\)"));
        assertTrue(Screens.text(info, R.id.bio).contains("Harbor Stakes profile: Mushfiq Rahim"));

        View batting = Screens.page(player, Batting.class);
        Screens.waitFor(() -> batting.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
        // Batting is checked for the test and ipl formats; Bowling is only looked up after its tab
        // at index 2 is selected.
        assertEquals("40 1200 132", column(batting, "test", "matches", "runs", "highest"));
        assertEquals("70 2100 132", column(batting, "ipl", "matches", "runs", "highest"));
        ((TabLayout) player.findViewById(R.id.tabs)).getTabAt(2).select();
        Screens.idle();
        View bowling = Screens.page(player, Bowling.class);
        Screens.waitFor(() -> bowling.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
        // For odi, four cells are read, with eco shown to two decimals, as in 4.50.
        assertEquals("50 21 4.50 5/28", column(bowling, "odi", "matches", "wickets", "eco", "bbi"));
        assertEquals("70 23", column(bowling, "ipl", "matches", "wickets"));
    }

    @Test
    public void aMissingFormatShowsDashesInItsColumn() throws Exception {
        AppCompatActivity player = openPlayer(ranks(2, "Liton Das").get(0));
        View batting = Screens.page(player, Batting.class);
        Screens.waitFor(() -> batting.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
        // This player's ipl column has no data, so each of its three cells shows a dash, while t20
        // shows figures.
        assertEquals("- - -", column(batting, "ipl", "matches", "runs", "400s"));
        assertEquals("60 1800", column(batting, "t20", "matches", "runs"));
        ((TabLayout) player.findViewById(R.id.tabs)).getTabAt(2).select();
        Screens.idle();
        View bowling = Screens.page(player, Bowling.class);
        Screens.waitFor(() -> bowling.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
        // The ipl column on Bowling shows dashes too.
        assertEquals("- -", column(bowling, "ipl", "matches", "10w"));
    }
}
