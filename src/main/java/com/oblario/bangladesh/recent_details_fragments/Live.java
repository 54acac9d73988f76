/*
 * Shows the live score of one match whose id comes from the hosting activity's "id_match" extra.
 * After the view is made, Init caches the views and, only when called on the main thread, hands a
 * load runnable to a one-shot background executor. load builds a Volley GET for the live-details
 * endpoint and queues it. Its response listener, which Volley runs on the main thread, fills in
 * the match name, status line, both sides' scores, overs and logos, then swaps the progress bar
 * for the scroll view. On a parse or network error only the progress bar is hidden.
 */
package com.oblario.bangladesh.recent_details_fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.bumptech.glide.Glide;
import com.oblario.bangladesh.R;
import com.oblario.bangladesh.extras.CricketEndpoints;
import com.oblario.bangladesh.extras.VolleySingleton;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.grantland.widget.AutofitTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class Live extends Fragment {

    /**
     * Stays null when the intent has no extras or lacks this key, in which case no request is
     * built.
     */
    @Nullable public String id_match;
    public ProgressBar progress;
    public ScrollView scrollview;
    public AutofitTextView live_line;
    public TextView match_name, team_1, team_2, team_1_score, team_2_score, team_1_overs, team_2_overs;
    public ImageView team_1_logo, team_2_logo;
    public FrameLayout ad_placeholder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recent_live, container, false);

    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after inflation, so every findViewById in Init can find its view.
        Init(view);
    }

    @SuppressLint("NewApi")
    private void Init(@NonNull View view){

        // requireNonNull throws if the fragment is not attached to an activity.
        Bundle bundle = Objects.requireNonNull(getActivity()).getIntent().getExtras();
        if(bundle != null){
            id_match = bundle.getString("id_match");
        }

        match_name = view.findViewById(R.id.match_name);
        live_line = view.findViewById(R.id.live_line);
        team_1 = view.findViewById(R.id.team_1);
        team_1_overs = view.findViewById(R.id.team_1_overs);
        team_1_score = view.findViewById(R.id.team_1_score);
        team_2 = view.findViewById(R.id.team_2);
        team_2_overs = view.findViewById(R.id.team_2_overs);
        team_2_score = view.findViewById(R.id.team_2_score);

        team_1_logo = view.findViewById(R.id.team_1_logo);
        team_2_logo = view.findViewById(R.id.team_2_logo);

        ad_placeholder = view.findViewById(R.id.ad_placeholder);

        progress = view.findViewById(R.id.progress);
        scrollview = view.findViewById(R.id.scrollview);

        load thread = new load();
        // From any thread other than the main one, nothing is fetched.
        if(Looper.getMainLooper().getThread() == Thread.currentThread()) {
            // load runs here only as a Runnable on a new executor, never as a started Thread of
            // its own. The executor ends once it has run.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(thread);
            executor.shutdown();
        }

    }

    public class load extends Thread {
        @Override
        public void run() {

            // Lowers the executor thread's priority so the work yields to the UI thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            // Stays null when there is no match id, so nothing is queued.
            JsonObjectRequest work = null;

            if(id_match !=null){

                // For example, id_match "123" puts 123 where {id} was in the live-details URL.
                String get_match_details_endpoint = CricketEndpoints.Live_DETAILS.replace("{id}", id_match);

                work = new JsonObjectRequest(Request.Method.GET, get_match_details_endpoint, null, new Response.Listener<JSONObject>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(@NonNull JSONObject response) {
                        // A fragment that has left its activity has nothing left to show.
                        if (getActivity() == null) return;

                        JSONObject header;
                        JSONObject team_1_info;
                        JSONObject team_2_info;

                        try {
                            // A missing key or a value of the wrong type throws JSONException and
                            // jumps to the catch, which hides the progress bar but leaves the
                            // scroll view hidden.
                            header = response.getJSONObject("header");
                            // bat_team is shown as team 1 and bow_team as team 2, so the sides
                            // follow who is batting rather than a fixed order.
                            team_1_info = response.getJSONObject("bat_team");
                            team_2_info = response.getJSONObject("bow_team");

                            // Only the first innings of each side is read; an empty array throws
                            // JSONException.
                            JSONObject team_1_innings = team_1_info.getJSONArray("innings").getJSONObject(0);
                            JSONObject team_2_innings = team_2_info.getJSONArray("innings").getJSONObject(0);

                            match_name.setText(team_1_info.getString("name") + " vs " + team_2_info.getString("name"));
                            live_line.setText(header.getString("status"));

                            team_1.setText(team_1_info.getString("name"));
                            team_2.setText(team_2_info.getString("name"));
                            // Score and wickets are joined, e.g. score 145 and wkts 3 show as
                            // 145/3.
                            team_1_score.setText(team_1_innings.getString("score") + "/" + team_1_innings.getString("wkts"));
                            team_2_score.setText(team_2_innings.getString("score") + "/" + team_2_innings.getString("wkts"));
                            team_1_overs.setText(team_1_innings.getString("overs"));
                            team_2_overs.setText(team_2_innings.getString("overs"));

                            try{
                                /// Set Team 1 Logo
                                Glide.with(Objects.requireNonNull(getActivity()))
                                        .load(CricketEndpoints.Flags_IMG_3.replace("{id}", team_1_info.getString("id")))
                                        .into(team_1_logo); /// Glide Exception
                            }
                            catch (Exception e){
                                // This catch takes any Exception, including JSONException from a
                                // missing id, so a missing logo falls back to the bundled one
                                // instead of stopping the fill.
                                team_1_logo.setImageDrawable(getResources().getDrawable(R.drawable.logo));
                            }

                            try{
                                /// Set Team 2 Logo
                                Glide.with(getActivity())
                                        .load(CricketEndpoints.Flags_IMG_3.replace("{id}", team_2_info.getString("id")))
                                        .into(team_2_logo); /// Glide Exception
                            }
                            catch (Exception e){
                                team_2_logo.setImageDrawable(getResources().getDrawable(R.drawable.logo));
                            }

                            // Reached only when every field parsed; the scroll view takes the
                            // spinner's place.
                            progress.setVisibility(View.GONE);
                            scrollview.setVisibility(View.VISIBLE);
                        } catch (JSONException ignored) {
                            progress.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(@NonNull VolleyError error) {
                        // Network and HTTP failures leave the content hidden, with no message
                        // shown.
                        progress.setVisibility(View.GONE);
                    }
                });
            }

            /// Send Request
            RequestQueue requestQueue = VolleySingleton.getRequestQueue(Objects.requireNonNull(getActivity()));
            // The app's one queue is fetched even without a request. This throws if the fragment
            // is detached by the time this runs.
            if (work != null) {
                requestQueue.add(work);
            }

        }
    }
}
