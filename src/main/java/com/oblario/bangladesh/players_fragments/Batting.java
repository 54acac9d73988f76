/*
 * Shows a player's batting statistics for four formats, keyed test, odi, t20 and ipl, inside a
 * fragment. onViewCreated reads the player id from the host activity's intent, binds 64 text
 * views, a progress bar, the stats scroll view and a fallback layout, then hands a load task to a
 * single-thread executor. That task builds a Volley GET for the player's URL and adds it to the
 * app's request queue. The response listener fills each format's sixteen cells, or dashes for that
 * format, and any failure reveals the fallback layout. The listeners read view fields that are
 * only bound in onViewCreated, so the request must start after binding.
 */
package com.oblario.bangladesh.players_fragments;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.oblario.bangladesh.R;
import com.oblario.bangladesh.extras.CricketEndpoints;
import com.oblario.bangladesh.extras.VolleySingleton;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class Batting extends Fragment {
    /**
     * A 4 by 16 grid of cells: each of the sixteen statistics has one view per format, bound in
     * onViewCreated and written only by the response listener.
     */
    public TextView test_matches, odi_matches, t20_matches, ipl_matches, test_inn, odi_inn, t20_inn, ipl_inn, test_runs, odi_runs, t20_runs, ipl_runs, test_balls, odi_balls, t20_balls, ipl_balls, test_highest, odi_highest, t20_highest, ipl_highest, test_avg, odi_avg, t20_avg, ipl_avg, test_sr, odi_sr, t20_sr, ipl_sr, test_not_out, odi_not_out, t20_not_out, ipl_not_out, test_fours, odi_fours, t20_fours, ipl_fours, test_sixes, odi_sixes, t20_sixes, ipl_sixes, test_ducks, odi_ducks, t20_ducks, ipl_ducks, test_50s, odi_50s, t20_50s, ipl_50s, test_100s, odi_100s, t20_100s, ipl_100s, test_200s, odi_200s, t20_200s, ipl_200s, test_300s, odi_300s, t20_300s, ipl_300s, test_400s, odi_400s, t20_400s, ipl_400s;
    public ProgressBar progress;
    public ScrollView layout;
    public LinearLayout sorry_layout;
    /**
     * Starts as an empty string rather than null, so a missing extras bundle still leads to a
     * request with an empty id, while a bundle without the "player_id" key makes getString return
     * null and suppresses the request.
     */
    @Nullable
    public String player_id = "";

    public Batting() {
        // Required empty public constructor
    }

    /**
     * Passing the container with attachToRoot false lets the layout parameters resolve against the
     * parent, while the fragment manager attaches the returned view itself.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_players_batting, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Fields are bound from the inflated view here rather than in onCreateView, so they exist
        // before the load task can read them.
        super.onViewCreated(view, savedInstanceState);

        // The id comes from the hosting activity's intent, not from fragment arguments, so every
        // fragment in that activity sees the same id. requireNonNull throws if the fragment is no
        // longer attached.
        Bundle bundle = Objects.requireNonNull(getActivity()).getIntent().getExtras();
        if (bundle != null) {
            player_id = bundle.getString("player_id");
        }

        // The view ids mirror the field names one to one; a missing id in the layout would leave a
        // field null and make the later setText calls fail.
        test_matches = view.findViewById(R.id.test_matches);
        odi_matches = view.findViewById(R.id.odi_matches);
        t20_matches = view.findViewById(R.id.t20_matches);
        ipl_matches = view.findViewById(R.id.ipl_matches);

        test_inn = view.findViewById(R.id.test_inn);
        odi_inn = view.findViewById(R.id.odi_inn);
        t20_inn = view.findViewById(R.id.t20_inn);
        ipl_inn = view.findViewById(R.id.ipl_inn);

        test_runs = view.findViewById(R.id.test_runs);
        odi_runs = view.findViewById(R.id.odi_runs);
        t20_runs = view.findViewById(R.id.t20_runs);
        ipl_runs = view.findViewById(R.id.ipl_runs);

        test_balls = view.findViewById(R.id.test_balls);
        odi_balls = view.findViewById(R.id.odi_balls);
        t20_balls = view.findViewById(R.id.t20_balls);
        ipl_balls = view.findViewById(R.id.ipl_balls);

        test_highest = view.findViewById(R.id.test_highest);
        odi_highest = view.findViewById(R.id.odi_highest);
        t20_highest = view.findViewById(R.id.t20_highest);
        ipl_highest = view.findViewById(R.id.ipl_highest);

        test_avg = view.findViewById(R.id.test_avg);
        odi_avg = view.findViewById(R.id.odi_avg);
        t20_avg = view.findViewById(R.id.t20_avg);
        ipl_avg = view.findViewById(R.id.ipl_avg);

        test_sr = view.findViewById(R.id.test_sr);
        odi_sr = view.findViewById(R.id.odi_sr);
        t20_sr = view.findViewById(R.id.t20_sr);
        ipl_sr = view.findViewById(R.id.ipl_sr);

        test_not_out = view.findViewById(R.id.test_not_out);
        odi_not_out = view.findViewById(R.id.odi_not_out);
        t20_not_out = view.findViewById(R.id.t20_not_out);
        ipl_not_out = view.findViewById(R.id.ipl_not_out);

        test_fours = view.findViewById(R.id.test_fours);
        odi_fours = view.findViewById(R.id.odi_fours);
        t20_fours = view.findViewById(R.id.t20_fours);
        ipl_fours = view.findViewById(R.id.ipl_fours);

        test_sixes = view.findViewById(R.id.test_sixes);
        odi_sixes = view.findViewById(R.id.odi_sixes);
        t20_sixes = view.findViewById(R.id.t20_sixes);
        ipl_sixes = view.findViewById(R.id.ipl_sixes);

        test_ducks = view.findViewById(R.id.test_ducks);
        odi_ducks = view.findViewById(R.id.odi_ducks);
        t20_ducks = view.findViewById(R.id.t20_ducks);
        ipl_ducks = view.findViewById(R.id.ipl_ducks);

        test_50s = view.findViewById(R.id.test_50s);
        odi_50s = view.findViewById(R.id.odi_50s);
        t20_50s = view.findViewById(R.id.t20_50s);
        ipl_50s = view.findViewById(R.id.ipl_50s);

        test_100s = view.findViewById(R.id.test_100s);
        odi_100s = view.findViewById(R.id.odi_100s);
        t20_100s = view.findViewById(R.id.t20_100s);
        ipl_100s = view.findViewById(R.id.ipl_100s);

        test_200s = view.findViewById(R.id.test_200s);
        odi_200s = view.findViewById(R.id.odi_200s);
        t20_200s = view.findViewById(R.id.t20_200s);
        ipl_200s = view.findViewById(R.id.ipl_200s);

        test_300s = view.findViewById(R.id.test_300s);
        odi_300s = view.findViewById(R.id.odi_300s);
        t20_300s = view.findViewById(R.id.t20_300s);
        ipl_300s = view.findViewById(R.id.ipl_300s);

        test_400s = view.findViewById(R.id.test_400s);
        odi_400s = view.findViewById(R.id.odi_400s);
        t20_400s = view.findViewById(R.id.t20_400s);
        ipl_400s = view.findViewById(R.id.ipl_400s);

        // The progress bar is visible while loading; both the success and failure paths hide it.
        progress = view.findViewById(R.id.progress);

        layout = view.findViewById(R.id.layout);

        sorry_layout = view.findViewById(R.id.sorry_layout);

        // Because load is an inner class it reads player_id and the bound views from this fragment
        // instance at the time it runs, not when it is created.
        load Load = new load();
        // onViewCreated is called on the main thread, so in practice the request setup always
        // runs. A fresh single-thread executor is created for each view creation and ends once
        // it has run.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            executorService.execute(Load);
            executorService.shutdown();
        }
    }

    /**
     * Only its run method is used: the executor calls it as a Runnable on the executor's own
     * thread, and the private constructor means only this fragment creates one.
     */
    public class load extends Thread {
        private load() {}

        @Override
        public void run() {
            // Lowers the priority of the executor thread running this task so building the request
            // competes less with the UI thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            JsonObjectRequest jsonObjectRequest = null;
            // When player_id is null no request is built, so jsonObjectRequest stays null and
            // nothing is sent.
            if (player_id != null) {
                // Every literal {id} in the endpoint template is replaced with the player id; for
                // example, a template segment players/{id} with id 42 becomes players/42.
                String url = CricketEndpoints.Players.replace("{id}", player_id);
                // A GET with a null body; the two listeners are the only places the fragment's
                // views are updated after a request is sent.
                jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(@NonNull JSONObject response) {
                        try {
                            // If either "batting" or "stats" is missing, getJSONObject throws
                            // JSONException and control jumps to the outer catch, skipping all
                            // four format blocks.
                            final JSONObject stats = response.getJSONObject("batting").getJSONObject("stats");

                            // Each format has its own try so a missing or incomplete format shows
                            // dashes without affecting the others.
                            try {
                                // getString coerces numeric JSON values to text, so a runs value
                                // of 1234 is shown as "1234".
                                JSONObject test_object = stats.getJSONObject("test");

                                test_matches.setText(test_object.getString("matches"));
                                test_inn.setText(test_object.getString("innings"));
                                test_runs.setText(test_object.getString("runs"));
                                test_balls.setText(test_object.getString("balls"));
                                test_highest.setText(test_object.getString("highest"));
                                test_avg.setText(test_object.getString("avg"));
                                test_sr.setText(test_object.getString("sr"));
                                test_not_out.setText(test_object.getString("no"));
                                test_fours.setText(test_object.getString("4s"));
                                test_sixes.setText(test_object.getString("6s"));
                                test_ducks.setText(test_object.getString("0s"));
                                test_50s.setText(test_object.getString("50s"));
                                test_100s.setText(test_object.getString("100s"));
                                test_200s.setText(test_object.getString("200s"));
                                test_300s.setText(test_object.getString("300s"));
                                test_400s.setText(test_object.getString("400s"));
                            } catch (Exception e) {
                                // Any exception, including a missing key partway through, lands
                                // here and overwrites all sixteen test cells with "-". For
                                // example, if "matches" exists but "innings" does not, the matches
                                // cell is set and then reset to "-".
                                test_matches.setText("-");
                                test_inn.setText("-");
                                test_runs.setText("-");
                                test_balls.setText("-");
                                test_highest.setText("-");
                                test_avg.setText("-");
                                test_sr.setText("-");
                                test_not_out.setText("-");
                                test_fours.setText("-");
                                test_sixes.setText("-");
                                test_ducks.setText("-");
                                test_50s.setText("-");
                                test_100s.setText("-");
                                test_200s.setText("-");
                                test_300s.setText("-");
                                test_400s.setText("-");
                            }

                            try {
                                // Same pattern as the test block: cells written in order, then all
                                // reset to "-" if any key is missing.
                                JSONObject odi_object = stats.getJSONObject("odi");

                                odi_matches.setText(odi_object.getString("matches"));
                                odi_inn.setText(odi_object.getString("innings"));
                                odi_runs.setText(odi_object.getString("runs"));
                                odi_balls.setText(odi_object.getString("balls"));
                                odi_highest.setText(odi_object.getString("highest"));
                                odi_avg.setText(odi_object.getString("avg"));
                                odi_sr.setText(odi_object.getString("sr"));
                                odi_not_out.setText(odi_object.getString("no"));
                                odi_fours.setText(odi_object.getString("4s"));
                                odi_sixes.setText(odi_object.getString("6s"));
                                odi_ducks.setText(odi_object.getString("0s"));
                                odi_50s.setText(odi_object.getString("50s"));
                                odi_100s.setText(odi_object.getString("100s"));
                                odi_200s.setText(odi_object.getString("200s"));
                                odi_300s.setText(odi_object.getString("300s"));
                                odi_400s.setText(odi_object.getString("400s"));
                            } catch (Exception e) {
                                odi_matches.setText("-");
                                odi_inn.setText("-");
                                odi_runs.setText("-");
                                odi_balls.setText("-");
                                odi_highest.setText("-");
                                odi_avg.setText("-");
                                odi_sr.setText("-");
                                odi_not_out.setText("-");
                                odi_fours.setText("-");
                                odi_sixes.setText("-");
                                odi_ducks.setText("-");
                                odi_50s.setText("-");
                                odi_100s.setText("-");
                                odi_200s.setText("-");
                                odi_300s.setText("-");
                                odi_400s.setText("-");
                            }

                            try {
                                // Same pattern for the t20 keys; the cells are independent, so the
                                // order they are written in does not affect what is shown.
                                JSONObject t20_object = stats.getJSONObject("t20");

                                t20_matches.setText(t20_object.getString("matches"));
                                t20_inn.setText(t20_object.getString("innings"));
                                t20_runs.setText(t20_object.getString("runs"));
                                t20_balls.setText(t20_object.getString("balls"));
                                t20_highest.setText(t20_object.getString("highest"));
                                t20_avg.setText(t20_object.getString("avg"));
                                t20_sr.setText(t20_object.getString("sr"));
                                t20_not_out.setText(t20_object.getString("no"));
                                t20_fours.setText(t20_object.getString("4s"));
                                t20_sixes.setText(t20_object.getString("6s"));
                                t20_ducks.setText(t20_object.getString("0s"));
                                t20_50s.setText(t20_object.getString("50s"));
                                t20_100s.setText(t20_object.getString("100s"));
                                t20_400s.setText(t20_object.getString("400s"));
                                t20_300s.setText(t20_object.getString("300s"));
                                t20_200s.setText(t20_object.getString("200s"));
                            } catch (Exception e) {
                                t20_matches.setText("-");
                                t20_inn.setText("-");
                                t20_runs.setText("-");
                                t20_balls.setText("-");
                                t20_highest.setText("-");
                                t20_avg.setText("-");
                                t20_sr.setText("-");
                                t20_not_out.setText("-");
                                t20_fours.setText("-");
                                t20_sixes.setText("-");
                                t20_ducks.setText("-");
                                t20_50s.setText("-");
                                t20_100s.setText("-");
                                t20_200s.setText("-");
                                t20_300s.setText("-");
                                t20_400s.setText("-");
                            }

                            try {
                                // Same pattern for the ipl keys.
                                JSONObject ipl_object = stats.getJSONObject("ipl");

                                ipl_matches.setText(ipl_object.getString("matches"));
                                ipl_inn.setText(ipl_object.getString("innings"));
                                ipl_runs.setText(ipl_object.getString("runs"));
                                ipl_balls.setText(ipl_object.getString("balls"));
                                ipl_highest.setText(ipl_object.getString("highest"));
                                ipl_avg.setText(ipl_object.getString("avg"));
                                ipl_sr.setText(ipl_object.getString("sr"));
                                ipl_not_out.setText(ipl_object.getString("no"));
                                ipl_fours.setText(ipl_object.getString("4s"));
                                ipl_sixes.setText(ipl_object.getString("6s"));
                                ipl_ducks.setText(ipl_object.getString("0s"));
                                ipl_50s.setText(ipl_object.getString("50s"));
                                ipl_100s.setText(ipl_object.getString("100s"));
                                ipl_200s.setText(ipl_object.getString("200s"));
                                ipl_300s.setText(ipl_object.getString("300s"));
                                ipl_400s.setText(ipl_object.getString("400s"));
                            } catch (Exception e) {
                                ipl_matches.setText("-");
                                ipl_inn.setText("-");
                                ipl_runs.setText("-");
                                ipl_balls.setText("-");
                                ipl_highest.setText("-");
                                ipl_avg.setText("-");
                                ipl_sr.setText("-");
                                ipl_not_out.setText("-");
                                ipl_fours.setText("-");
                                ipl_sixes.setText("-");
                                ipl_ducks.setText("-");
                                ipl_50s.setText("-");
                                ipl_100s.setText("-");
                                ipl_200s.setText("-");
                                ipl_300s.setText("-");
                                ipl_400s.setText("-");
                            }

                            // Reached only when "batting.stats" exists, even if every format fell
                            // back to dashes, so the stats layout is shown in that case too.
                            progress.setVisibility(View.GONE);
                            layout.setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            // The stats layout's visibility is left as it was; only the fallback
                            // message appears and the spinner is hidden.
                            sorry_layout.setVisibility(View.VISIBLE);
                            progress.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Covers Volley's network and parse errors; as in the JSON failure path,
                        // the stats layout is not touched.
                        sorry_layout.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);
                    }
                });

            }
            // With no player id nothing is asked for and the sorry layout shows. A fragment that
            // has left its activity asks for nothing. Requests go through the app's one queue.
            if (jsonObjectRequest == null) {
                // This code runs on the executor thread, so the visibility changes are posted to
                // the view's message queue to run on the main thread instead.
                sorry_layout.post(() -> {
                    sorry_layout.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                });
                return;
            }
            // The fragment may have detached between scheduling the task and running it; without
            // an activity there is no context to get the queue from, so the request is dropped.
            if (getActivity() == null) return;
            // VolleySingleton supplies the queue from the activity passed in; adding the request
            // is what actually sends it, and the listeners fire later.
            RequestQueue requestQueue = VolleySingleton.getRequestQueue(getActivity());
            requestQueue.add(jsonObjectRequest);
        }
    }
}
