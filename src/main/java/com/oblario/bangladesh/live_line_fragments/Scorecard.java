/*
 * Shows a match scorecard as a list with one entry per batting team, fetched as JSON for the match
 * id passed in the host activity's intent. onViewCreated finds the views and calls Init, which
 * ties swipe-to-refresh to the scroll position and starts a loader; a swipe or the page becoming
 * visible starts another. Each loader runs on its own single-thread executor, builds a Volley GET
 * request and queues it. The response handler rebuilds list_main from team1 and team2 and installs
 * a fresh adapter. list_main is shared by every load and cleared at the start of each response, so
 * the last response to arrive decides what is shown.
 */
package com.oblario.bangladesh.live_line_fragments;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.oblario.bangladesh.R;
import com.oblario.bangladesh.extras.CricketEndpoints;
import com.oblario.bangladesh.extras.VolleySingleton;
import com.oblario.bangladesh.extras.WrapContentLinearLayoutManager;
import com.oblario.bangladesh.scoreboard_utilities.Adapter;
import com.oblario.bangladesh.scoreboard_utilities.Model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class Scorecard extends Fragment {

    public Scorecard(){
    }
    @Nullable
    public String id_match;
    public @NonNull
    final List<Model> list_main = new ArrayList<>();
    public SwipeRefreshLayout main_layout;
    public LinearLayout sorry_layout;
    public ProgressBar progress;
    public RecyclerView recycler_view_main_scoreboard;
    /**
     * Null until the first response arrives, then replaced by a new Adapter on every response.
     */
    @Nullable
    public Adapter recyclerview;
    public ScrollView scrollView;

    public FrameLayout ad_placeholder;
    public ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_live_line_scorecard, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireNonNull throws if the fragment has no activity; missing extras or a missing key
        // leave id_match null.
        Bundle bundle = Objects.requireNonNull(getActivity()).getIntent().getExtras();
        if (bundle != null) {
            id_match = bundle.getString("id_match");
        }

        main_layout = view.findViewById(R.id.main_layout);
        sorry_layout = view.findViewById(R.id.sorry_layout);
        progress = view.findViewById(R.id.progress);
        recycler_view_main_scoreboard = view.findViewById(R.id.recycler_view_main_scoreboard);
        ad_placeholder = view.findViewById(R.id.ad_placeholder);
        scrollView = view.findViewById(R.id.scrollView);

        // Init must come after the lookups above, since it registers listeners on main_layout and
        // reads scrollView.
        Init();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, the scorecard is loaded again. A page marked visible
        // before its view exists waits for onViewCreated, whose Init loads it.
        if (isVisibleToUser && main_layout != null) {
            // once visible
            //Loading contents from json

            main_layout.setRefreshing(true);
            try {
                loader runnable = new loader();
                // The loader is only queued when this runs on the main thread. From any other
                // thread, nothing is loaded. Each call creates its own single-thread executor, whose
                // thread ends once the loader has run.
                if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.execute(runnable);
                    executor.shutdown();
                }
                // The spinner is cleared after a fixed 500 ms, whether or not the request has
                // answered yet. The timer's thread hands that to the main thread, which alone
                // may touch views.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        main_layout.post(new Runnable() {
                            @Override
                            public void run() {
                                main_layout.setRefreshing(false);
                            }
                        });
                    }
                }, 500);
            } catch (Exception ignore) {

            }

        }

    }


    private void Init() {

        //---------------------------------------------

        mOnScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Refresh is allowed only while the scroll view is at its top: scrollY 0 enables
                // it, and scrollY 120 disables it, so a downward drag in scrolled content does not
                // start a refresh.
                if (scrollView.getScrollY() == 0) main_layout.setEnabled(true);
                else main_layout.setEnabled(false);
            }
        };
        // The observer is shared by the whole view tree, so scrolls of scrollView reach this
        // listener even though it is registered through main_layout.
        main_layout.getViewTreeObserver().addOnScrollChangedListener(mOnScrollChangedListener);


        //-------------Main Layout

        loader runnable = new loader();
        // This is the page's first load; it is queued here, and the request itself is built on the
        // executor's thread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(runnable);
            executor.shutdown();
        }

        main_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                try {
                    loader runnable = new loader();
                    if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                        ExecutorService executor = Executors.newSingleThreadExecutor();
                        executor.execute(runnable);
                        executor.shutdown();
                    }
                } catch (Exception ignore) {

                }

                // The spinner stops right after the loader is queued, not when the response
                // arrives.
                main_layout.setRefreshing(false);
            }
        });

    }

    /**
     * Extends Thread but is only ever handed to an executor as a Runnable, so run() executes on
     * the executor's thread and no thread of its own is started.
     */
    public class loader extends Thread {

        @Override
        public void run() {
            // The list is cleared in onResponse, on the main thread: clearing it here, while a
            // bound adapter still counts the old entries, breaks the list's next layout.



            JsonObjectRequest jsonObjectRequest = null;

            if (id_match != null)
            {

                String url = CricketEndpoints.mamaLINK_Scorecards;
                // String.replace swaps every "{mamaID}" occurrence in the endpoint template for
                // the match id.
                url = url.replace("{mamaID}", id_match);

                // Volley's default delivery runs both listeners on the main thread, so they may
                // change views and list_main directly.
                jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(@NonNull JSONObject response) {

                        list_main.clear();

                        // The scorecard holds one entry per team: team1 and team2
                        for (int i = 1; i <= 2; i++) {
                            JSONObject X_response;
                            Model model;

                            // A missing "teamN" object or "teamName" ends the teams there. In the
                            // first innings team2 is absent, and team1 is shown alone; without
                            // team1 the list stays empty and the sorry view shows.
                            try {
                                X_response = response.getJSONObject("team" + i);
                                model = new Model();
                                model.team_name = X_response.getString("teamName");

                            } catch (JSONException e) {

                                // If only team2 is missing, this shows the sorry view, but with
                                // team1 already in list_main the size check below hides it again.
                                progress.setVisibility(View.GONE);
                                sorry_layout.setVisibility(View.VISIBLE);
                                break;
                            }

                            try {
                                // team_score and total both take the "total" string; if it is
                                // missing, both stay unset and the team is still listed.
                                model.team_score = X_response.getString("total");
                                model.total = X_response.getString("total");
                            } catch (Exception ignore) {
                            }

                            try {
                                model.extras = X_response.getString("extras");
                            } catch (Exception ignore) {
                            }

                            // The team is added only if "yet_to_bat" is present, because
                            // list_main.add sits at the end of this try. FOW, bowlers and players
                            // each fail on their own and keep what they filled.
                            try {
                                model.ytb = X_response.getString("yet_to_bat");
                                model.ytb_label = "Yet to bat";

                                try {
                                    JSONObject jsonObject = X_response.getJSONObject("FOW");
                                    Iterator<String> iter = jsonObject.keys();
                                    // fow_limit ends as the count of filled entries. For example,
                                    // three wickets fill 0..2 and give fow_limit 3. Any exception, including an index past the array size, stops
                                    // the loop and keeps the entries filled before it.
                                    int limit_fow = 0;
                                    while (iter.hasNext()) {
                                        String key = iter.next();
                                        JSONObject jsonObject1 = jsonObject.getJSONObject(key);
                                        model.fow_name[limit_fow] = jsonObject1.getString("name");
                                        model.fow_over[limit_fow] = jsonObject1.getString("over");
                                        model.fow_score[limit_fow] = jsonObject1.getString("score");
                                        model.fow_limit = limit_fow + 1;
                                        limit_fow++;
                                    }
                                } catch (Exception ignore) {
                                }

                                try {
                                    JSONObject jsonObject = X_response.getJSONObject("bowlers");
                                    Iterator<String> iter = jsonObject.keys();
                                    int limit_bowl = 0;
                                    while (iter.hasNext()) {
                                        String key = iter.next();
                                        // Each bowler sits in a "bowler" object inside its keyed
                                        // entry, read in the key iterator's order; one malformed
                                        // entry stops the rest, as with the FOW loop.
                                        JSONObject jsonObject1 = jsonObject.getJSONObject(key).getJSONObject("bowler");
                                        model.bowler_name[limit_bowl] = jsonObject1.getString("bowlerName");
                                        model.bowler_maiden[limit_bowl] = jsonObject1.getString("maiden");
                                        model.bowler_overs[limit_bowl] = jsonObject1.getString("overs");
                                        model.bowler_wicket[limit_bowl] = jsonObject1.getString("wickets");
                                        model.bowler_runs[limit_bowl] = jsonObject1.getString("run");

                                        // As with fow_limit, this holds the count of filled entries.
                                        model.bowler_limit = limit_bowl + 1;
                                        limit_bowl++;
                                    }
                                } catch (Exception ignore) {
                                }

                                try {
                                    JSONObject jsonObject = X_response.getJSONObject("players");
                                    Iterator<String> iter = jsonObject.keys();
                                    int limit_player = 0;
                                    while (iter.hasNext()) {
                                        String key = iter.next();
                                        // Players follow the same shape, with a "player" object
                                        // inside each keyed entry.
                                        JSONObject jsonObject1 = jsonObject.getJSONObject(key).getJSONObject("player");
                                        model.batsmen_name[limit_player] = jsonObject1.getString("playerName");
                                        model.batsmen_balls[limit_player] = jsonObject1.getString("balls");
                                        model.batsmen_runs[limit_player] = jsonObject1.getString("run");
                                        model.batsmen_fours[limit_player] = jsonObject1.getString("fours");
                                        model.batsmen_sixes[limit_player] = jsonObject1.getString("sixes");

                                        // The number of batsmen filled so far.
                                        model.batsmen_limit = limit_player + 1;
                                        limit_player++;
                                    }
                                } catch (Exception ignore) {
                                }


                                list_main.add(model);
                            } catch (Exception ignore) {
                            }

                        }


                        // A new adapter is built on every response over the same list_main. The
                        // recycled pool is cleared so holders made for the previous adapter are
                        // not reused.
                        recyclerview = new Adapter(list_main, getActivity());
                        recycler_view_main_scoreboard.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
                        recycler_view_main_scoreboard.setItemAnimator(new DefaultItemAnimator());
                        recycler_view_main_scoreboard.getRecycledViewPool().clear();
                        recycler_view_main_scoreboard.setHasFixedSize(true);
                        // Up to 20 off-screen item views are cached, which holds every entry here,
                        // since there are at most two teams.
                        recycler_view_main_scoreboard.setItemViewCacheSize(20);

                        recycler_view_main_scoreboard.setDrawingCacheEnabled(true);
                        recycler_view_main_scoreboard.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                        recyclerview.setHasStableIds(true);

                        recyclerview.notifyDataSetChanged();

                        recycler_view_main_scoreboard.setNestedScrollingEnabled(false);

                        recycler_view_main_scoreboard.setAdapter(recyclerview);


                        // No team was listed (team1 or both "yet_to_bat" missing), so the sorry
                        // view is shown instead of an empty list.
                        if (list_main.size() == 0) {
                            progress.setVisibility(View.GONE);
                            sorry_layout.setVisibility(View.VISIBLE);
                        } else sorry_layout.setVisibility(View.GONE);


                        // The progress bar is hidden on every response path, whether the list is
                        // empty or not.
                        progress.setVisibility(View.GONE);



                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Network and HTTP errors land here, and so does a body that cannot be
                        // parsed as a JSON object. The list and any existing adapter are left as
                        // they were.
                        progress.setVisibility(View.GONE);
                        sorry_layout.setVisibility(View.VISIBLE);

                    }
                });

            }

            // With id_match null, no request is built: the sorry view shows and nothing is sent.
            if (jsonObjectRequest == null) {
                // This is posted because run() executes on the executor's thread, and only the
                // main thread may change views.
                sorry_layout.post(() -> {
                    progress.setVisibility(View.GONE);
                    sorry_layout.setVisibility(View.VISIBLE);
                });
                return;
            }
            // Once the fragment is detached, getActivity returns null and requireNonNull throws on
            // the executor's thread, so no request is queued.
            RequestQueue requestQueue = VolleySingleton.getRequestQueue(Objects.requireNonNull(getActivity()));
            // Volley sends the request on its own threads, so run() returns at once and the
            // listeners above finish the work.
            requestQueue.add(jsonObjectRequest);
        }
    }
}
