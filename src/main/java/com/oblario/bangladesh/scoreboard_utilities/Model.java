/*
 * Holds one innings' scoreboard for the adapter: headline texts, per-section row counts, and
 * fixed-size arrays of per-row texts.
 */
package com.oblario.bangladesh.scoreboard_utilities;

import androidx.annotation.NonNull;

public class Model {

    public String team_name;
    public String team_score;
    public String extras;
    public String total;
    public String ytb;
    public String ytb_label;

    /**
     * Row counts for the three detail sections. The adapter reads indices 0 to limit-1 of the
     * matching arrays, which have 11 slots each.
     */
    public int batsmen_limit;
    public int bowler_limit;
    public int fow_limit;

    /**
     * Whether the details panel is open. It is kept on the item, not the view, so it survives
     * holder recycling.
     */
    public boolean toggle = false;

    @NonNull
    public final String[] fow_name = new String[11];
    @NonNull
    public final String[] fow_score = new String[11];
    @NonNull
    public final String[] fow_over = new String[11];

    @NonNull
    public final String[] bowler_name = new String[11];
    /**
     * Overs as text in overs.balls form, such as "3.4", which the adapter parses to work out the
     * economy rate.
     */
    @NonNull
    public final String[] bowler_overs = new String[11];
    @NonNull
    public final String[] bowler_runs = new String[11];
    @NonNull
    public final String[] bowler_wicket = new String[11];
    @NonNull
    public final String[] bowler_maiden = new String[11];

    // batsman vars
    @NonNull
    public final String[] batsmen_name = new String[11];
    /**
     * Runs and balls are stored as text but must parse as numbers, because the adapter derives the
     * strike rate from them.
     */
    @NonNull
    public final String[] batsmen_runs = new String[11];
    @NonNull
    public final String[] batsmen_balls = new String[11];
    @NonNull
    public final String[] batsmen_fours = new String[11];
    @NonNull
    public final String[] batsmen_sixes = new String[11];
    @NonNull
    public final String[] batsmen_out_or_not = new String[11];

}
