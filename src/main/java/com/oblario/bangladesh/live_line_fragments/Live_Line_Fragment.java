/*
 * Shows a live cricket score and betting-rate screen for one match, kept up to date from three
 * Firebase nodes. Init reads the match id and type from the activity's intent and builds
 * references to the nodes p0, p1 and p2 under sV1/<id>. It then binds the views and hands a
 * loadLine task to a single-thread executor, which registers one value listener per node. Each
 * listener copies its snapshot's children into the string fields and calls loadAtLast, which
 * redraws every view from all the fields. loadLIVE plays a sound clip when the live line text
 * changes; the speech_ISon and lang_ISon preferences decide whether it plays and which voice set
 * it uses. The listeners are detached in onDestroyView.
 */
package com.oblario.bangladesh.live_line_fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.oblario.bangladesh.R;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each listener overwrites only its own group of _txt fields, while loadAtLast reads all of them.
 * A field belonging to a node that has not reported yet is still null when another node's callback
 * triggers a redraw.
 */
public class Live_Line_Fragment extends Fragment {


    /**
     * Built in Init from the match id and kept so that onDestroyView can detach the same
     * references the listeners were added to.
     */
    public Firebase ref_1, ref_2, ref_3;
    /**
     * Null until loadLine.run stores the value returned by addValueEventListener.
     */
    private ValueEventListener listener_1, listener_2, listener_3;
    /**
     * Bound in Init; loadAtLast writes to these on every listener callback.
     */
    public TextView favorite, rate_1, rate_2, session_1, session_2, session_overs, runxball_run, runxball_ball, needed_runs_balls, power_play, crr, rrr, bowler_name, favorite_2, rate_2_1, rate_2_2, rate_3_1, rate_3_2, last_wicket, live_line;
    public TextView batsmen_1, batsmen_1_run, batsmen_1_ball, batsmen_1_4s, batsmen_1_6s, batsmen_1_sr, batsmen_2, batsmen_2_run, batsmen_2_ball, batsmen_2_4s, batsmen_2_6s, batsmen_2_sr;
    public TextView min, max, open;
    public CheckBox speech;

    /**
     * The listeners fill these with String.valueOf, so a child missing from a snapshot arrives as
     * the text "null" rather than a null reference. Parsing that text throws, and the catch blocks
     * in loadAtLast absorb it.
     */
    public String rate_1_txt;
    public String rate_2_txt;
    public String session_1_txt;
    public String session_2_txt;
    public String open_txt;
    public String min_txt;
    public String max_txt;
    public String session_overs_txt;
    /**
     * Read from the intent with Bundle.getInt, which yields 0 when the key is absent. The value 1
     * fills the second and third rate rows and hides the chase line and required rate.
     */
    public int type;
    public String team_txt;
    public String power_play_txt;
    public String bowler_txt;
    public String live_line_txt;
    public String rate_2_1_txt;
    public String rate_2_2_txt;
    public String rate_3_1_txt;
    public String rate_3_2_txt;
    public String last_wicket_txt;
    public String last_balls_txt;
    public String need_runs_txt;
    public String runs_txt;
    public String wickets_txt;
    public String batsmen_1_txt;
    public String batsmen_2_txt;
    public String story_board_txt;
    public String innings_txt;
    public String strike_txt;
    public String balls_done_txt;
    public String batsmen_1_4s_txt;
    public String batsmen_1_6s_txt;
    public String batsmen_1_runs_txt;
    public String batsmen_1_balls_txt;
    public String batsmen_2_runs_txt;
    public String batsmen_2_balls_txt;
    public String batsmen_2_4s_txt;
    public String batsmen_2_6s_txt;
    public String remaining_balls_txt;
    public String favorite_txt;
    public String favorite_2_txt;
    /**
     * Filled from the activity's intent extras in Init; id_match is substituted into the three
     * Firebase paths.
     */
    @Nullable
    public String team_1_txt, team_2_txt, live, id_match;

    /**
     * Fragments are re-created by the framework through a public no-argument constructor, so all
     * setup happens in the lifecycle methods instead.
     */
    public Live_Line_Fragment() {

    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_line_line, container, false);
    }

    /**
     * Init needs the inflated view for findViewById, so it runs here rather than in onCreateView.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Init(view);
    }

    /**
     * The steps run in a fixed order: read extras, build references, bind views, sync the speech
     * box, set preference defaults, then start the listeners. The views must be bound first,
     * because every listener callback ends in loadAtLast, which writes to them.
     */
    private void Init(@NonNull View view) {

        // requireNonNull throws if the fragment is not attached to an activity. When the intent
        // has no extras, the fields keep their defaults.
        Bundle bundle = Objects.requireNonNull(getActivity()).getIntent().getExtras();
        if (bundle != null) {
            id_match = bundle.getString("id_match");
            type = bundle.getInt("type");
            live = bundle.getString("live");

            team_1_txt = bundle.getString("team_1_txt");
            team_2_txt = bundle.getString("team_2_txt");
        }

        // Each path replaces the {mamaID} placeholder with the match id; for example, id "abc"
        // gives the path sV1/abc/p0, and the next two lines give p1 and p2.
        ref_1 = new Firebase("https://YOUR-PROJECT-ID.firebaseio.com/sV1/{mamaID}/p0".replace("{mamaID}", id_match));
        ref_2 = new Firebase("https://YOUR-PROJECT-ID.firebaseio.com/sV1/{mamaID}/p1".replace("{mamaID}", id_match));
        ref_3 = new Firebase("https://YOUR-PROJECT-ID.firebaseio.com/sV1/{mamaID}/p2".replace("{mamaID}", id_match));

        needed_runs_balls = view.findViewById(R.id.needed_runs_balls);
        last_wicket = view.findViewById(R.id.last_wicket);
        live_line = view.findViewById(R.id.live_line);

        rate_1 = view.findViewById(R.id.rate_1);
        rate_2 = view.findViewById(R.id.rate_2);
        session_1 = view.findViewById(R.id.session_1);
        session_2 = view.findViewById(R.id.session_2);
        session_overs = view.findViewById(R.id.session_overs);
        runxball_run = view.findViewById(R.id.runxball_run);
        runxball_ball = view.findViewById(R.id.runxball_ball);
        favorite = view.findViewById(R.id.favorite);

        rate_2_1 = view.findViewById(R.id.rate_2_1);
        rate_2_2 = view.findViewById(R.id.rate_2_2);
        favorite_2 = view.findViewById(R.id.favorite_2);

        rate_3_1 = view.findViewById(R.id.rate_3_1);
        rate_3_2 = view.findViewById(R.id.rate_3_2);

        rate_1 = view.findViewById(R.id.rate_1);
        rate_2 = view.findViewById(R.id.rate_2);
        session_1 = view.findViewById(R.id.session_1);
        session_2 = view.findViewById(R.id.session_2);
        session_overs = view.findViewById(R.id.session_overs);
        runxball_run = view.findViewById(R.id.runxball_run);
        runxball_ball = view.findViewById(R.id.runxball_ball);
        favorite = view.findViewById(R.id.favorite);

        power_play = view.findViewById(R.id.power_play);
        crr = view.findViewById(R.id.crr);
        rrr = view.findViewById(R.id.rrr);
        bowler_name = view.findViewById(R.id.bowler_name);

        batsmen_1 = view.findViewById(R.id.batsman_1);
        batsmen_1_run = view.findViewById(R.id.batsman_1_run);
        batsmen_1_ball = view.findViewById(R.id.batsman_1_ball);
        batsmen_1_4s = view.findViewById(R.id.batsman_1_4s);
        batsmen_1_6s = view.findViewById(R.id.batsman_1_6s);
        batsmen_1_sr = view.findViewById(R.id.batsman_1_sr);

        batsmen_2 = view.findViewById(R.id.batsman_2);
        batsmen_2_run = view.findViewById(R.id.batsman_2_run);
        batsmen_2_ball = view.findViewById(R.id.batsman_2_ball);
        batsmen_2_4s = view.findViewById(R.id.batsman_2_4s);
        batsmen_2_6s = view.findViewById(R.id.batsman_2_6s);
        batsmen_2_sr = view.findViewById(R.id.batsman_2_sr);

        min = view.findViewById(R.id.min);
        max = view.findViewById(R.id.max);
        open = view.findViewById(R.id.open);
        speech = view.findViewById(R.id.speech);

        // others must run after speech is bound, since it sets the box's checked state and
        // listener.
        others();


        // Runs before the listeners start, so lang_ISon already has its first-launch default when
        // loadLIVE first reads it.
        preferencesSetter();
        loadLine r1 = new loadLine();
        // The listeners are registered only when Init runs on the main thread. Although loadLine
        // extends Thread, it is handed to the executor as a Runnable, so its run method executes
        // on the executor's thread and Thread.start is never called. shutdown stops new
        // submissions but still lets the already queued task finish, after which the executor's
        // thread ends.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(r1);
            executor.shutdown();
        }
    }

    /** The listeners stop with the view; onViewCreated registers new ones. */
    @Override
    public void onDestroyView() {
        // Listeners are removed after the superclass call, from the same references they were
        // added to in loadLine.run.
        super.onDestroyView();
        // The null checks limit removal to listeners that loadLine.run has actually registered.
        if (listener_1 != null) ref_1.removeEventListener(listener_1);
        if (listener_2 != null) ref_2.removeEventListener(listener_2);
        if (listener_3 != null) ref_3.removeEventListener(listener_3);
    }

    /**
     * The speech box shows the stored setting and stores each change as speech_ISon, which
     * loadLIVE reads before it plays a sound.
     */
    private void others() {
        // The "PREFERENCE" file is shared with loadLIVE and preferencesSetter. The default of
        // false keeps speech off until the box is ticked.
        final SharedPreferences preferences = Objects.requireNonNull(getActivity()).getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
        speech.setChecked(preferences.getBoolean("speech_ISon", false));
        speech.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // apply updates the in-memory preferences at once and writes to disk later, so the
                // next loadLIVE call already sees the new choice.
                preferences.edit().putBoolean("speech_ISon", isChecked).apply();
            }
        });
    }


    /**
     * Called at the end of each listener's onDataChange, so it redraws everything on every update
     * from any node. Each level of try/catch silently drops the rest of its block on any
     * exception. If balls_done_txt does not parse, for example while it is still null or "null",
     * nothing below that parse is drawn, including the p0 rates.
     */
    private void loadAtLast() {
        try {
            // Runs before the parsing below, so the live line text and its sound update even when
            // the score fields cannot be parsed.
            loadLIVE();
            try {
                int balls_total = Integer.parseInt(balls_done_txt);
                // Converts the ball count to overs and balls; for example, 27 balls gives 27 / 6 =
                // 4 and 27 % 6 = 3, so "4.3".
                int over_ball = balls_total % 6;
                int over = (balls_total / 6);
                String team_s = over + "." + over_ball;


                favorite.setText(favorite_txt);
                rate_1.setText(rate_1_txt);
                rate_2.setText(rate_2_txt);
                session_1.setText(session_1_txt);
                session_2.setText(session_2_txt);
                session_overs.setText(session_overs_txt);
                // The open, min and max values are shown with fixed label prefixes.
                open.setText("OPEN : " + open_txt);
                min.setText("MIN : " + min_txt);
                max.setText("MAX : " + max_txt);
                try {
                    // Runs still needed to reach the second session figure; for example, session_2
                    // "65" and runs "52" give 13.
                    int runxball_run_c = Integer.parseInt(session_2_txt) - Integer.parseInt(runs_txt);
                    String all_overs_c = "";
                    // keep only the digits of the session overs text
                    for (int overs = 0; overs < session_overs_txt.length(); overs++) {
                        // Characters with codes 48 to 57 are the digits '0' to '9', so a text such
                        // as "10 Over" reduces to "10".
                        if (session_overs_txt.charAt(overs) > 47 && session_overs_txt.charAt(overs) < 58) {
                            all_overs_c = all_overs_c + session_overs_txt.charAt(overs);
                        }
                    }
                    // When the session overs text has no digits, neither view is changed and both
                    // keep their previous values.
                    if (!all_overs_c.trim().equals("")) {
                        // Balls left until the session's last over ends; for example, 10 overs and
                        // 52 balls done gives 10 * 6 - 52 = 8.
                        int runxball_ball_c = Integer.parseInt(all_overs_c) * 6 - Integer.parseInt(balls_done_txt);
                        runxball_ball.setText("" + runxball_ball_c);
                        runxball_run.setText("" + runxball_run_c);
                    }

                } catch (Exception ignored) {
                    // Any parse failure, such as a "null" session value, shows zero for both the
                    // run and ball counts.
                    runxball_ball.setText("0");
                    runxball_run.setText("0");
                }

                // Only type 1 writes the extra rate rows; for other types those views keep
                // whatever the layout gave them.
                if (type == 1) {
                    favorite_2.setText(favorite_2_txt);
                    rate_2_1.setText(rate_2_1_txt);
                    rate_2_2.setText(rate_2_2_txt);
                    rate_3_1.setText(rate_3_1_txt);
                    rate_3_2.setText(rate_3_2_txt);
                }
                // current run rate
                try {
                    // Runs per over, computed as runs divided by balls / 6; for example, 52 runs
                    // in 52 balls gives 52 / 8.667 = 6.0. If runs_txt does not parse, the view is
                    // hidden.
                    double crr_txt = Double.parseDouble(runs_txt) / ((double) balls_total / 6);
                    // Rounds to two decimals: 6.6666 becomes Math.round(666.66) = 667, and 667 /
                    // 100 = 6.67. The cast to double makes this a floating-point division.
                    crr_txt = (double) Math.round((crr_txt) * 100) / 100;
                    crr.setText("" + crr_txt);
                    crr.setVisibility(View.VISIBLE);
                } catch (Exception ignored) {
                    crr.setVisibility(View.GONE);

                }
                // required run rate

                try {
                    // The chase line is hidden in the first innings and for type 1. A null
                    // innings_txt throws here, and the catch hides both views. The text "null" is
                    // not "1", so it falls through to the else branch.
                    if (innings_txt.equals("1") || type == 1) {
                        needed_runs_balls.setVisibility(View.GONE);
                    } else {
                        needed_runs_balls.setVisibility(View.VISIBLE);
                        needed_runs_balls.setText("Need " + need_runs_txt + " runs on " + remaining_balls_txt + " balls.");

                        // When no balls remain, both the required rate and the chase line are
                        // hidden.
                        if (remaining_balls_txt.equals("0")) {
                            rrr.setVisibility(View.GONE);
                            needed_runs_balls.setVisibility(View.GONE);
                        } else {
                            rrr.setVisibility(View.VISIBLE);
                            // Required runs per over; for example, 30 runs needed from 24 balls
                            // gives 30 / (24 / 6) = 7.5.
                            double ball_remain = Double.parseDouble(need_runs_txt) / (Double.parseDouble(remaining_balls_txt) / 6);
                            ball_remain = (double) Math.round((ball_remain) * 100) / 100;
                            rrr.setText("" + ball_remain);
                        }
                    }
                } catch (Exception ignored) {
                    needed_runs_balls.setVisibility(View.GONE);
                    rrr.setVisibility(View.GONE);

                }

                // bowler and batsmen, the batsman on strike is shown first
                try {
                    bowler_name.setText(bowler_txt);
                    // "p1" contains no regex metacharacters, so matches behaves like equals here.
                    // When strike_txt is "p1", player 1 fills the top row; any other value swaps
                    // the rows so player 2 is shown first.
                    if (strike_txt.matches("p1")) {
                        batsmen_1.setText(batsmen_1_txt);
                        batsmen_2.setText(batsmen_2_txt);

                        batsmen_1_4s.setText(batsmen_1_4s_txt);
                        batsmen_1_6s.setText(batsmen_1_6s_txt);
                        batsmen_1_ball.setText(batsmen_1_balls_txt);
                        batsmen_1_run.setText(batsmen_1_runs_txt);

                        batsmen_2_4s.setText(batsmen_2_4s_txt);
                        batsmen_2_6s.setText(batsmen_2_6s_txt);
                        batsmen_2_ball.setText(batsmen_2_balls_txt);
                        batsmen_2_run.setText(batsmen_2_runs_txt);

                        try {
                            // Strike rate is runs per 100 balls; for example, 45 runs from 30
                            // balls gives "150.00". With 0 runs and 0 balls the float division
                            // yields NaN, which the formatter prints as "NaN", so "0.0" is shown
                            // instead. The default locale may use a comma as the decimal
                            // separator.
                            String sr_up = String.format(Locale.getDefault(), "%.2f", (Float.parseFloat(batsmen_1_runs_txt) / Float.parseFloat(batsmen_1_balls_txt)) * 100);
                            if (sr_up.matches("NaN")) {
                                batsmen_1_sr.setText("0.0");
                            } else {
                                batsmen_1_sr.setText(sr_up);
                            }
                        } catch (Exception ignored) {
                            batsmen_1_sr.setText("0.0");
                        }
                        try {
                            String sr_up1 = String.format(Locale.getDefault(), "%.2f", (Float.parseFloat(batsmen_2_runs_txt) / Float.parseFloat(batsmen_2_balls_txt)) * 100);
                            if (sr_up1.matches("NaN")) {
                                batsmen_2_sr.setText("0.0");
                            } else {
                                batsmen_2_sr.setText(sr_up1);
                            }
                        } catch (Exception ignored) {
                            batsmen_2_sr.setText("0.0");
                        }

                    } else {
                        // In the swapped branch every value moves with its player: player 2's
                        // name, stats and strike rate fill the top-row views, and player 1's fill
                        // the second row.
                        batsmen_1.setText(batsmen_2_txt);
                        batsmen_2.setText(batsmen_1_txt);

                        batsmen_2_4s.setText(batsmen_1_4s_txt);
                        batsmen_2_6s.setText(batsmen_1_6s_txt);
                        batsmen_2_ball.setText(batsmen_1_balls_txt);
                        batsmen_2_run.setText(batsmen_1_runs_txt);

                        batsmen_1_4s.setText(batsmen_2_4s_txt);
                        batsmen_1_6s.setText(batsmen_2_6s_txt);
                        batsmen_1_ball.setText(batsmen_2_balls_txt);
                        batsmen_1_run.setText(batsmen_2_runs_txt);

                        try {
                            String sr_up = String.format(Locale.getDefault(), "%.2f", (Float.parseFloat(batsmen_2_runs_txt) / Float.parseFloat(batsmen_2_balls_txt)) * 100);
                            if (sr_up.matches("NaN")) {
                                batsmen_1_sr.setText("0.0");
                            } else {
                                batsmen_1_sr.setText(sr_up);
                            }
                        } catch (Exception ignored) {
                            batsmen_1_sr.setText("0.0");
                        }
                        try {
                            String sr_up1 = String.format(Locale.getDefault(), "%.2f", (Float.parseFloat(batsmen_1_runs_txt) / Float.parseFloat(batsmen_1_balls_txt)) * 100);
                            if (sr_up1.matches("NaN")) {
                                batsmen_2_sr.setText("0.0");

                            } else {
                                batsmen_2_sr.setText(sr_up1);
                            }
                        } catch (Exception ignored) {
                            batsmen_2_sr.setText("0.0");
                        }


                    }
                    // last wicket
                    if (last_wicket_txt.matches("")) {
                        last_wicket.setVisibility(View.GONE);
                    } else {
                        last_wicket.setVisibility(View.VISIBLE);
                        last_wicket.setText(last_wicket_txt);
                    }


                    // The power play marker is visible only when the text is exactly "1".
                    if (power_play_txt.matches("1")) {
                        power_play.setVisibility(View.VISIBLE);
                    } else {
                        power_play.setVisibility(View.GONE);
                    }


                } catch (Exception ignored) {
                }


            } catch (Exception ignored) {
            }


        } catch (Exception ignored) {

        }
    }

    /**
     * Plays a clip when the new live line differs from the text currently shown, then writes the
     * new text. Because loadAtLast runs on every callback from all three nodes, comparing against
     * the displayed text means each change plays only once. Updates from p0 or p2 find the text
     * unchanged and stay silent.
     */
    private void loadLIVE() {
        try {
            // play a sound only when the live line text has changed
            if (!live_line_txt.equals(live_line.getText().toString())) {
                try {

                    // Both preferences are read on every change, so toggling the speech box or
                    // voice takes effect from the next change on.
                    boolean speech_ISon = Objects.requireNonNull(getActivity()).getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getBoolean("speech_ISon", false);
                    boolean lang_ISon = getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getBoolean("lang_ISon", false);
                    if (speech_ISon) {
                        MediaPlayer player = null;
                        // Each voice set maps exact texts to raw clips through chains that stop at
                        // the first match. The female set covers fewer texts than the male set;
                        // for example, it has no clip for "5", so those texts play nothing with
                        // the female voice.
                        if (lang_ISon) {

                            // female voice

                            if (live_line_txt.matches("BALL")) {
                                player = MediaPlayer.create(getActivity(), R.raw.ball_female);
                            } else if (live_line_txt.matches("0")) {
                                player = MediaPlayer.create(getActivity(), R.raw.dot_female);
                            } else if (live_line_txt.matches("1")) {
                                player = MediaPlayer.create(getActivity(), R.raw.single_female);
                            } else if (live_line_txt.matches("2")) {
                                player = MediaPlayer.create(getActivity(), R.raw.double_female);
                            } else if (live_line_txt.matches("3")) {
                                player = MediaPlayer.create(getActivity(), R.raw.triple_female);
                            } else if (live_line_txt.matches("4")) {
                                player = MediaPlayer.create(getActivity(), R.raw.four_female);
                            } else if (live_line_txt.matches("6")) {
                                player = MediaPlayer.create(getActivity(), R.raw.six_female);
                            } else if (live_line_txt.matches("WIDE")) {
                                player = MediaPlayer.create(getActivity(), R.raw.wide_female);
                            } else if (live_line_txt.matches("NO BALL")) {
                                player = MediaPlayer.create(getActivity(), R.raw.noball_female);
                            } else if (live_line_txt.matches("WICKET")) {
                                player = MediaPlayer.create(getActivity(), R.raw.wicket_female);
                            } else if (live_line_txt.matches("THIRD UMPIRE")) {
                                player = MediaPlayer.create(getActivity(), R.raw.thirdumpire_female);
                            }
                        } else {

                            // male voice

                            if (live_line_txt.matches("BALL")) {
                                player = MediaPlayer.create(getActivity(), R.raw.ball);
                            } else if (live_line_txt.matches("0")) {
                                player = MediaPlayer.create(getActivity(), R.raw.zero);
                            } else if (live_line_txt.matches("1")) {
                                player = MediaPlayer.create(getActivity(), R.raw.one);
                            } else if (live_line_txt.matches("2")) {
                                player = MediaPlayer.create(getActivity(), R.raw.two);
                            } else if (live_line_txt.matches("3")) {
                                player = MediaPlayer.create(getActivity(), R.raw.three);
                            } else if (live_line_txt.matches("4")) {
                                player = MediaPlayer.create(getActivity(), R.raw.four);
                            } else if (live_line_txt.matches("5")) {
                                player = MediaPlayer.create(getActivity(), R.raw.five);
                            } else if (live_line_txt.matches("6")) {
                                player = MediaPlayer.create(getActivity(), R.raw.six);
                            } else if (live_line_txt.matches("WICKET")) {
                                player = MediaPlayer.create(getActivity(), R.raw.wicket);
                            } else if (live_line_txt.matches("BALL IN THE AIR")) {
                                player = MediaPlayer.create(getActivity(), R.raw.hawa_me);
                            } else if (live_line_txt.matches("WIDE")) {
                                player = MediaPlayer.create(getActivity(), R.raw.wide);
                            } else if (live_line_txt.matches("NO BALL")) {
                                player = MediaPlayer.create(getActivity(), R.raw.no_ball);
                            } else if (live_line_txt.matches("FREE HIT")) {
                                player = MediaPlayer.create(getActivity(), R.raw.no_ball_free_hit);

                            } else if (live_line_txt.matches("THIRD UMPIRE")) {
                                player = MediaPlayer.create(getActivity(), R.raw.third_umpire);
                            } else if (live_line_txt.matches("DRS\nREVIEW")) {
                                player = MediaPlayer.create(getActivity(), R.raw.appeal);
                            } else if (live_line_txt.matches("CHECKING")) {
                                player = MediaPlayer.create(getActivity(), R.raw.checking);
                            } else if (live_line_txt.matches("CONFIRMING")) {
                                player = MediaPlayer.create(getActivity(), R.raw.confirming);

                            } else if (live_line_txt.matches("FASTER AAYA")) {
                                player = MediaPlayer.create(getActivity(), R.raw.fast_bowler);
                            } else if (live_line_txt.matches("1 RUN ON NO BALL")) {
                                player = MediaPlayer.create(getActivity(), R.raw.no_ball_1);
                            } else if (live_line_txt.matches("2 RUN ON NO BALL")) {
                                player = MediaPlayer.create(getActivity(), R.raw.no_ball_2);
                            } else if (live_line_txt.matches("3 RUN ON NO BALL")) {
                                player = MediaPlayer.create(getActivity(), R.raw.no_ball_3);
                            } else if (live_line_txt.matches("4 RUN ON NO BALL")) {
                                player = MediaPlayer.create(getActivity(), R.raw.no_ball_4);
                            } else if (live_line_txt.matches("5 RUN ON NO BALL")) {
                                player = MediaPlayer.create(getActivity(), R.raw.no_ball_5);
                            } else if (live_line_txt.matches("6 RUN ON NO BALL")) {
                                player = MediaPlayer.create(getActivity(), R.raw.no_ball_6);
                            } else if (live_line_txt.matches("NOT OUT")) {
                                player = MediaPlayer.create(getActivity(), R.raw.not_out);
                            } else if (live_line_txt.matches("OVER")) {
                                player = MediaPlayer.create(getActivity(), R.raw.over_end);
                            } else if (live_line_txt.matches("Players Entering")) {
                                player = MediaPlayer.create(getActivity(), R.raw.player_in_field);
                            } else if (live_line_txt.matches("RUN OUT")) {
                                player = MediaPlayer.create(getActivity(), R.raw.run_out);
                            } else if (live_line_txt.matches("1 RUN ON RUN OUT")) {
                                player = MediaPlayer.create(getActivity(), R.raw.run_out_1);
                            } else if (live_line_txt.matches("2 RUN ON RUN OUT")) {
                                player = MediaPlayer.create(getActivity(), R.raw.run_out_2);
                            } else if (live_line_txt.matches("3 RUN ON RUN OUT")) {
                                player = MediaPlayer.create(getActivity(), R.raw.run_out_3);
                            } else if (live_line_txt.matches("4 RUN ON RUN OUT")) {
                                player = MediaPlayer.create(getActivity(), R.raw.run_out_4);
                            } else if (live_line_txt.matches("SPINNER AAYA")) {
                                player = MediaPlayer.create(getActivity(), R.raw.spinner_bowler);
                            } else if (live_line_txt.matches("TIMEOUT")) {
                                player = MediaPlayer.create(getActivity(), R.raw.timeout);
                            } else if (live_line_txt.matches("WEATHER IS CLEAR")) {
                                player = MediaPlayer.create(getActivity(), R.raw.weather_clear);
                            } else if (live_line_txt.matches("WEATHER IS CLOUDY")) {
                                player = MediaPlayer.create(getActivity(), R.raw.weather_cloudy);
                            } else if (live_line_txt.matches("1 RUN ON WIDE")) {
                                player = MediaPlayer.create(getActivity(), R.raw.wide_1);
                            } else if (live_line_txt.matches("2 RUN ON WIDE")) {
                                player = MediaPlayer.create(getActivity(), R.raw.wide_2);
                            } else if (live_line_txt.matches("3 RUN ON WIDE")) {
                                player = MediaPlayer.create(getActivity(), R.raw.wide_3);
                            } else if (live_line_txt.matches("4 RUN ON WIDE")) {
                                player = MediaPlayer.create(getActivity(), R.raw.wide_4);
                            }
                        }
                        // A text with no match leaves player null, so nothing plays.
                        // MediaPlayer.create also returns null when it cannot prepare the
                        // resource.
                        // The player is released once its sound has played.
                        if (player != null) {
                            // Passing the release method as the completion listener frees each
                            // player after playback, so rapid changes can create overlapping
                            // players that each clean up after themselves.
                            player.setOnCompletionListener(MediaPlayer::release);
                            player.start();
                        }
                    }
                } catch (Exception ex) {
                    // A failure while creating or starting a clip is only logged; the text update
                    // below still runs.
                    ex.printStackTrace();
                }
            }
        } catch (Exception ignored) {
            // While live_line_txt is still null, because p1 has not reported, equals throws and
            // the method returns before touching the view.
            return;
        }

        try {
            // The comparison at the top reads this text on the next call, which is what limits
            // each sound to one play per change.
            this.live_line.setText(live_line_txt);
            // "BALL" and the single digits 0 to 6 are shown at 40 sp and every other text at 14
            // sp. Because the non-short-circuit | operator is used, every match call is evaluated.
            float size = (live_line_txt.matches("BALL")) | (live_line_txt.matches("0")) | (live_line_txt.matches("1")) | (live_line_txt.matches("2")) | (live_line_txt.matches("3")) | (live_line_txt.matches("4")) | (live_line_txt.matches("5")) | (live_line_txt.matches("6")) ? 40 : 14;
            live_line.setTextSize(size);
        } catch (Exception ignored) {

        }
    }

    /**
     * On first launch, when first_launch is absent and reads as false, this stores first_launch
     * and lang_ISon as true. That makes the female voice set the default until lang_ISon is
     * changed.
     */
    private void preferencesSetter() {

        if (!Objects.requireNonNull(getActivity()).getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getBoolean("first_launch", false)) {
            getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("first_launch", true).apply();
            getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("lang_ISon", true).apply();
        }
        boolean speech_ISon = getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getBoolean("speech_ISon", false);
        boolean lang_ISon = getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getBoolean("lang_ISon", false);
    }


    /**
     * A task that registers the three value listeners and stores each registration for
     * onDestroyView.
     */
    public class loadLine extends Thread {

        /**
         * As an inner class, it needs an enclosing fragment instance, and the private constructor
         * limits creation to this class.
         */
        private loadLine() {
        }

        @Override
        public void run() {
            // Lowers the scheduling priority of the executor thread that performs the
            // registrations.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);


            // The p0 node supplies the rate, session and open/min/max values. Each snapshot
            // reassigns all eleven fields, so a child missing from the snapshot replaces its
            // previous value with "null".
            listener_1 = ref_1.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                    rate_1_txt = String.valueOf(dataSnapshot.child("r").getValue());

                    rate_2_txt = String.valueOf(dataSnapshot.child("r2").getValue());

                    rate_2_1_txt = String.valueOf(dataSnapshot.child("rT").getValue());
                    rate_2_2_txt = String.valueOf(dataSnapshot.child("rT2").getValue());
                    rate_3_1_txt = String.valueOf(dataSnapshot.child("rD").getValue());
                    rate_3_2_txt = String.valueOf(dataSnapshot.child("rD2").getValue());
                    session_1_txt = String.valueOf(dataSnapshot.child("sn").getValue());
                    session_2_txt = String.valueOf(dataSnapshot.child("sn2").getValue());
                    min_txt = String.valueOf(dataSnapshot.child("s_mi").getValue());
                    max_txt = String.valueOf(dataSnapshot.child("s_mx").getValue());
                    open_txt = String.valueOf(dataSnapshot.child("s_o").getValue());
                    // The redraw comes after all of this node's fields are assigned, so no redraw
                    // mixes values from two snapshots of the same node.
                    loadAtLast();

                }

                // On cancellation nothing is cleared or shown; the fields and views keep their
                // last values.
                @Override
                public void onCancelled(FirebaseError firebaseError) {

                }
            });
            // The p1 node supplies the ball count, live line text, chase figures, both players'
            // runs, balls, fours and sixes, the total runs and the wickets.
            listener_2 = ref_2.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    strike_txt = String.valueOf(dataSnapshot.child("ap").getValue());
                    balls_done_txt = String.valueOf(dataSnapshot.child("bd").getValue());
                    live_line_txt = String.valueOf(dataSnapshot.child("cb").getValue());
                    last_balls_txt = String.valueOf(dataSnapshot.child("lb").getValue());
                    need_runs_txt = String.valueOf(dataSnapshot.child("nr").getValue());
                    batsmen_1_runs_txt = String.valueOf(dataSnapshot.child("p1r").getValue());
                    batsmen_1_balls_txt = String.valueOf(dataSnapshot.child("p1b").getValue());
                    batsmen_1_4s_txt = String.valueOf(dataSnapshot.child("p14").getValue());
                    batsmen_1_6s_txt = String.valueOf(dataSnapshot.child("p16").getValue());
                    batsmen_2_runs_txt = String.valueOf(dataSnapshot.child("p2r").getValue());
                    batsmen_2_balls_txt = String.valueOf(dataSnapshot.child("p2b").getValue());
                    batsmen_2_4s_txt = String.valueOf(dataSnapshot.child("p24").getValue());
                    batsmen_2_6s_txt = String.valueOf(dataSnapshot.child("p26").getValue());
                    remaining_balls_txt = String.valueOf(dataSnapshot.child("rb").getValue());
                    runs_txt = String.valueOf(dataSnapshot.child("s").getValue());
                    wickets_txt = String.valueOf(dataSnapshot.child("w").getValue());

                    loadAtLast();
                }

                @Override
                public void onCancelled(FirebaseError firebaseError) {

                }
            });
            // The p2 node supplies the bowler and player names, striker, innings, last wicket,
            // power play flag, session overs and the two favorite texts.
            listener_3 = ref_3.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    team_txt = String.valueOf(dataSnapshot.child("st").getValue());
                    power_play_txt = String.valueOf(dataSnapshot.child("pp").getValue());
                    bowler_txt = String.valueOf(dataSnapshot.child("b").getValue());
                    batsmen_1_txt = String.valueOf(dataSnapshot.child("p1").getValue());
                    batsmen_2_txt = String.valueOf(dataSnapshot.child("p2").getValue());
                    story_board_txt = String.valueOf(dataSnapshot.child("c2").getValue());
                    innings_txt = String.valueOf(dataSnapshot.child("i").getValue());
                    last_wicket_txt = String.valueOf(dataSnapshot.child("lw").getValue());
                    session_overs_txt = String.valueOf(dataSnapshot.child("so").getValue());
                    favorite_txt = String.valueOf(dataSnapshot.child("rt").getValue());
                    favorite_2_txt = String.valueOf(dataSnapshot.child("rt2").getValue());
                    loadAtLast();
                }

                @Override
                public void onCancelled(FirebaseError firebaseError) {

                }
            });


        }

    }
}
