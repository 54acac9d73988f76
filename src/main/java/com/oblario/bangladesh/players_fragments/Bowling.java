/*
 * Shows one cricket player's bowling figures for four formats (test, ODI, T20, IPL). When the view
 * is created, it reads the player id from the hosting activity's intent and binds fifty-six stat
 * TextViews, a progress bar, a scroll view and a fallback layout. It then hands a load task to a
 * single-thread executor. The task builds a Volley GET from a URL template and queues it. The
 * response listener fills each format's fourteen fields or dashes, then swaps the progress bar for
 * the stats or for the fallback. The view fields are shared state that onViewCreated must set
 * before the load starts.
 */
package com.oblario.bangladesh.players_fragments;

import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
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

public class Bowling extends Fragment {

    /**
     * Starts empty and is replaced by the intent extra "player_id". getString gives null when that
     * key is absent, so the field can be null and the load task checks for it.
     */
    @Nullable
    public String player_id = "";
    /**
     * One view per stat cell, grouped in the order test, ODI, T20, IPL. All are bound in
     * onViewCreated and written only by the response listener.
     */
    public TextView test_matches, odi_matches, t20_matches, ipl_matches;
    public TextView test_inn, odi_inn, t20_inn, ipl_inn;
    public TextView test_runs, odi_runs, t20_runs, ipl_runs;
    public TextView test_balls, odi_balls, t20_balls, ipl_balls;
    public TextView test_maidens, odi_maidens, t20_maidens, ipl_maidens;
    public TextView test_wickets, odi_wickets, t20_wickets, ipl_wickets;
    public TextView test_avg, odi_avg, t20_avg, ipl_avg;
    public TextView test_eco, odi_eco, t20_eco, ipl_eco;
    public TextView test_sr, odi_sr, t20_sr, ipl_sr;
    public TextView test_bbi, odi_bbi, t20_bbi, ipl_bbi;
    public TextView test_bbm, odi_bbm, t20_bbm, ipl_bbm;
    public TextView test_4w, odi_4w, t20_4w, ipl_4w;
    public TextView test_5w, odi_5w, t20_5w, ipl_5w;
    public TextView test_10w, odi_10w, t20_10w, ipl_10w;

    /**
     * Their visibility marks the load state: progress shows while waiting, layout holds the stats
     * on success, and sorry_layout is the fallback on failure.
     */
    public ProgressBar progress;
    public ScrollView layout;
    public LinearLayout sorry_layout;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_players_bowling, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // requireNonNull throws a NullPointerException if the fragment has no activity. The id
        // comes from the activity's intent, not from fragment arguments. With no extras at all,
        // player_id keeps its empty string.
        Bundle bundle = Objects.requireNonNull(getActivity()).getIntent().getExtras();
        if (bundle != null) player_id = bundle.getString("player_id");

        // Every view is bound here, before the load task is created, so the listener that runs
        // later finds the fields set.
        test_matches = view.findViewById(R.id.test_matches);
        odi_matches = view.findViewById(R.id.odi_matches);
        t20_matches = view.findViewById(R.id.t20_matches);
        ipl_matches  = view.findViewById(R.id.ipl_matches);

        test_inn = view.findViewById(R.id.test_inn);
        odi_inn = view.findViewById(R.id.odi_inn);
        t20_inn = view.findViewById(R.id.t20_inn);
        ipl_inn  = view.findViewById(R.id.ipl_inn);

        test_runs = view.findViewById(R.id.test_runs);
        odi_runs = view.findViewById(R.id.odi_runs);
        t20_runs = view.findViewById(R.id.t20_runs);
        ipl_runs  = view.findViewById(R.id.ipl_runs);

        test_balls = view.findViewById(R.id.test_balls);
        odi_balls  = view.findViewById(R.id.odi_balls);
        t20_balls  = view.findViewById(R.id.t20_balls);
        ipl_balls  = view.findViewById(R.id.ipl_balls);

        test_maidens = view.findViewById(R.id.test_maidens);
        odi_maidens  = view.findViewById(R.id.odi_maidens);
        t20_maidens  = view.findViewById(R.id.t20_maidens);
        ipl_maidens  = view.findViewById(R.id.ipl_maidens);

        test_wickets = view.findViewById(R.id.test_wickets);
        odi_wickets  = view.findViewById(R.id.odi_wickets);
        t20_wickets  = view.findViewById(R.id.t20_wickets);
        ipl_wickets  = view.findViewById(R.id.ipl_wickets);

        test_avg = view.findViewById(R.id.test_avg);
        odi_avg  = view.findViewById(R.id.odi_avg);
        t20_avg  = view.findViewById(R.id.t20_avg);
        ipl_avg  = view.findViewById(R.id.ipl_avg);

        test_eco = view.findViewById(R.id.test_eco);
        odi_eco  = view.findViewById(R.id.odi_eco);
        t20_eco  = view.findViewById(R.id.t20_eco);
        ipl_eco  = view.findViewById(R.id.ipl_eco);

        test_sr = view.findViewById(R.id.test_sr);
        odi_sr  = view.findViewById(R.id.odi_sr);
        t20_sr  = view.findViewById(R.id.t20_sr);
        ipl_sr  = view.findViewById(R.id.ipl_sr);

        test_bbi = view.findViewById(R.id.test_bbi);
        odi_bbi  = view.findViewById(R.id.odi_bbi);
        t20_bbi  = view.findViewById(R.id.t20_bbi);
        ipl_bbi  = view.findViewById(R.id.ipl_bbi);

        test_bbm = view.findViewById(R.id.test_bbm);
        odi_bbm  = view.findViewById(R.id.odi_bbm);
        t20_bbm  = view.findViewById(R.id.t20_bbm);
        ipl_bbm  = view.findViewById(R.id.ipl_bbm);

        test_4w = view.findViewById(R.id.test_4w);
        odi_4w  = view.findViewById(R.id.odi_4w);
        t20_4w  = view.findViewById(R.id.t20_4w);
        ipl_4w  = view.findViewById(R.id.ipl_4w);

        test_5w = view.findViewById(R.id.test_5w);
        odi_5w  = view.findViewById(R.id.odi_5w);
        t20_5w  = view.findViewById(R.id.t20_5w);
        ipl_5w  = view.findViewById(R.id.ipl_5w);

        test_10w = view.findViewById(R.id.test_10w);
        odi_10w  = view.findViewById(R.id.odi_10w);
        t20_10w  = view.findViewById(R.id.t20_10w);
        ipl_10w  = view.findViewById(R.id.ipl_10w);

        progress = view.findViewById(R.id.progress);
        layout = view.findViewById(R.id.layout);

        sorry_layout        = view.findViewById(R.id.sorry_layout);

        // The task is created every time, but it only runs through the executor below.
        load mThread = new load();
        // onViewCreated runs on the main thread, so this check holds and the load runs off the UI
        // thread. If the check failed, nothing would load and the progress bar would stay visible.
        if(Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(mThread);
            // shutdown refuses new tasks but lets the queued load finish, after which the worker
            // thread ends instead of idling.
            executor.shutdown();
        }
    }

    /**
     * An inner, non-static class, so run() reads this fragment's player_id and view fields
     * directly. The executor runs it as a Runnable, so run() executes on the executor's worker
     * thread.
     */
    public class load extends Thread {
        /**
         * Only code inside Bowling can create a load.
         */
        private load() {}

        @Override
        public void run() {
            // Lowers the worker thread's priority so building the request competes less with UI
            // work.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            // String.replace swaps every "{id}" in the template, so an id of "42" puts 42 at each
            // placeholder. With a null id String.valueOf yields "null", but that url is never
            // sent.
            String url = CricketEndpoints.Players
                    .replace("{id}", String.valueOf(player_id));

            JsonObjectRequest request = null;
            // With a null id, request stays null and nothing is sent.
            if (player_id != null) {
                // Volley delivers listener callbacks on the main thread, which is why setText and
                // visibility changes are made directly here.
                request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(@NonNull JSONObject response) {
                        try {
                            // The outer try depends on this line. A response without a "bowling"
                            // object holding "stats" throws JSONException, is caught below, and no
                            // format is filled.
                            JSONObject bowling = response.getJSONObject("bowling").getJSONObject("stats");

                            try {
                                // Each format has its own try, so a missing or malformed format
                                // blanks only its own row. If "test" lacks "avg", the six fields
                                // from matches to wickets are already set when avg throws. The
                                // catch then overwrites all fourteen with "-", so a row never
                                // mixes real values and dashes.
                                JSONObject test = bowling.getJSONObject("test");

                                test_matches.setText(test.getString("matches"));
                                test_inn.setText(test.getString("innings"));
                                test_runs.setText(test.getString("runs"));
                                test_balls.setText(test.getString("balls"));
                                test_maidens.setText(test.getString("maidens"));
                                test_wickets.setText(test.getString("wickets"));
                                test_avg.setText(test.getString("avg"));
                                test_eco.setText(test.getString("eco"));
                                test_sr.setText(test.getString("sr"));
                                test_bbi.setText(test.getString("bbi"));
                                test_bbm.setText(test.getString("bbm"));
                                test_4w.setText(test.getString("4w"));
                                test_5w.setText(test.getString("5w"));
                                test_10w.setText(test.getString("10w"));
                            } catch (Exception ex) {
                                // Dashes every test field, whether the whole "test" object or a
                                // single key was missing.
                                test_matches.setText("-");
                                test_inn.setText("-");
                                test_runs.setText("-");
                                test_balls.setText("-");
                                test_maidens.setText("-");
                                test_wickets.setText("-");
                                test_avg.setText("-");
                                test_eco.setText("-");
                                test_sr.setText("-");
                                test_bbi.setText("-");
                                test_bbm.setText("-");
                                test_4w.setText("-");
                                test_5w.setText("-");
                                test_10w.setText("-");
                            }

                            try {
                                // Same pattern as the test block: an "odi" object with the same
                                // fourteen keys, and any failure dashes the whole ODI row.
                                JSONObject odi = bowling.getJSONObject("odi");

                                odi_matches.setText(odi.getString("matches"));
                                odi_inn.setText(odi.getString("innings"));
                                odi_runs.setText(odi.getString("runs"));
                                odi_balls.setText(odi.getString("balls"));
                                odi_maidens.setText(odi.getString("maidens"));
                                odi_wickets.setText(odi.getString("wickets"));
                                odi_avg.setText(odi.getString("avg"));
                                odi_eco.setText(odi.getString("eco"));
                                odi_sr.setText(odi.getString("sr"));
                                odi_bbi.setText(odi.getString("bbi"));
                                odi_bbm.setText(odi.getString("bbm"));
                                odi_4w.setText(odi.getString("4w"));
                                odi_5w.setText(odi.getString("5w"));
                                odi_10w.setText(odi.getString("10w"));
                            } catch (Exception ex) {
                                odi_matches.setText("-");
                                odi_inn.setText("-");
                                odi_runs.setText("-");
                                odi_balls.setText("-");
                                odi_maidens.setText("-");
                                odi_wickets.setText("-");
                                odi_avg.setText("-");
                                odi_eco.setText("-");
                                odi_sr.setText("-");
                                odi_bbi.setText("-");
                                odi_bbm.setText("-");
                                odi_4w.setText("-");
                                odi_5w.setText("-");
                                odi_10w.setText("-");
                            }

                            try {
                                // Same pattern for the "t20" object; its failure leaves the test
                                // and ODI rows as already filled.
                                JSONObject t20 = bowling.getJSONObject("t20");

                                t20_matches.setText(t20.getString("matches"));
                                t20_inn.setText(t20.getString("innings"));
                                t20_runs.setText(t20.getString("runs"));
                                t20_balls.setText(t20.getString("balls"));
                                t20_maidens.setText(t20.getString("maidens"));
                                t20_wickets.setText(t20.getString("wickets"));
                                t20_avg.setText(t20.getString("avg"));
                                t20_eco.setText(t20.getString("eco"));
                                t20_sr.setText(t20.getString("sr"));
                                t20_bbi.setText(t20.getString("bbi"));
                                t20_bbm.setText(t20.getString("bbm"));
                                t20_4w.setText(t20.getString("4w"));
                                t20_5w.setText(t20.getString("5w"));
                                t20_10w.setText(t20.getString("10w"));
                            } catch (Exception ex) {
                                t20_matches.setText("-");
                                t20_inn.setText("-");
                                t20_runs.setText("-");
                                t20_balls.setText("-");
                                t20_maidens.setText("-");
                                t20_wickets.setText("-");
                                t20_avg.setText("-");
                                t20_eco.setText("-");
                                t20_sr.setText("-");
                                t20_bbi.setText("-");
                                t20_bbm.setText("-");
                                t20_4w.setText("-");
                                t20_5w.setText("-");
                                t20_10w.setText("-");
                            }

                            try {
                                // The "ipl" object is the last of the four format keys read under
                                // stats.
                                JSONObject ipl = bowling.getJSONObject("ipl");

                                ipl_matches.setText(ipl.getString("matches"));
                                ipl_inn.setText(ipl.getString("innings"));
                                ipl_runs.setText(ipl.getString("runs"));
                                ipl_balls.setText(ipl.getString("balls"));
                                ipl_maidens.setText(ipl.getString("maidens"));
                                ipl_wickets.setText(ipl.getString("wickets"));
                                ipl_avg.setText(ipl.getString("avg"));
                                ipl_eco.setText(ipl.getString("eco"));
                                ipl_sr.setText(ipl.getString("sr"));
                                ipl_bbi.setText(ipl.getString("bbi"));
                                ipl_bbm.setText(ipl.getString("bbm"));
                                ipl_4w.setText(ipl.getString("4w"));
                                ipl_5w.setText(ipl.getString("5w"));
                                ipl_10w.setText(ipl.getString("10w"));
                            } catch (Exception ex) {
                                ipl_matches.setText("-");
                                ipl_inn.setText("-");
                                ipl_runs.setText("-");
                                ipl_balls.setText("-");
                                ipl_maidens.setText("-");
                                ipl_wickets.setText("-");
                                ipl_avg.setText("-");
                                ipl_eco.setText("-");
                                ipl_sr.setText("-");
                                ipl_bbi.setText("-");
                                ipl_bbm.setText("-");
                                ipl_4w.setText("-");
                                ipl_5w.setText("-");
                                ipl_10w.setText("-");
                            }

                            // Reached after all four blocks whatever each produced, so the stats
                            // layout shows even when every row is dashes.
                            progress.setVisibility(View.GONE);
                            layout.setVisibility(View.VISIBLE);
                        } catch (JSONException ex) {
                            progress.setVisibility(View.GONE);
                            sorry_layout.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley failure, such as no connection, a timeout or an error status,
                        // shows the fallback, and the stats layout stays hidden.
                        sorry_layout.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);
                    }
                });
            }
            // With no player id nothing is asked for and the sorry layout shows. A fragment that
            // has left its activity asks for nothing. Requests go through the app's one queue.
            if (request == null) {
                // run() is on the worker thread, so the visibility change is posted to the view's
                // UI thread instead of being made here.
                sorry_layout.post(() -> {
                    sorry_layout.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                });
                // Returning here keeps a null request out of the queue.
                return;
            }
            if (getActivity() == null) return;
            // add returns at once and the worker task ends; Volley calls one of the listeners
            // above later, when the request completes.
            VolleySingleton.getRequestQueue(getActivity()).add(request);
        }
    }
}
