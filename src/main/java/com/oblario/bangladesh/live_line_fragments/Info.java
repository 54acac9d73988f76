/*
 * Shows a match's information screen inside its host activity. It reads the match id, source and
 * team extras from the activity's intent, looks up its views, and then, on the main thread only,
 * queues one Volley GET. When the source is "recent", the response is a match object whose header,
 * venue, toss, officials, teams and players fill text rows and two playing elevens. Any other
 * source gives a response whose entries each become a key/value row in a RecyclerView. A request
 * error on either path hides the progress bar and shows the sorry layout.
 */
package com.oblario.bangladesh.live_line_fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.oblario.bangladesh.R;
import com.oblario.bangladesh.extras.CricketEndpoints;
import com.oblario.bangladesh.extras.VolleySingleton;
import com.oblario.bangladesh.live_line_fragments.Info_Utilities.Adapter;
import com.oblario.bangladesh.live_line_fragments.Info_Utilities.Model;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Info extends Fragment {

    /**
     * Rows for the key/value path. dataLoaderCS clears the list before each request and refills it
     * in the order the response's keys iterate.
     */
    @NonNull
    public final List<Model> list = new ArrayList<>();
    public ScrollView layout;
    public TextView match_no, series, date, stadium;
    public ProgressBar progress;
    public TextView toss, umpires, third_umpire, referee;
    public TextView team_1_playing_xi, team_2_playing_xi;
    public TableRow toss_layout, umpires_layout, third_umpire_layout, referee_layout;
    public TextView team_1_playing_xi_txt, team_2_playing_xi_txt;
    public LinearLayout recycler_layout, sorry_layout;
    public RecyclerView recycler;
    /**
     * This field and the ones below are extras from the host activity's intent, and stay null when
     * the intent has no extras or lacks the key. Only id_match and from decide whether a load
     * starts.
     */
    @Nullable
    public String id_match;
    @Nullable
    public String team_1_logo_txt;
    @Nullable
    public String team_2_logo_txt;
    @Nullable
    public String nickname_1_txt;
    @Nullable
    public String nickname_2_txt;
    @Nullable
    public String from;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_line_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Init runs here because every lookup goes through the view inflated in onCreateView.
        Init(view);

    }

    @SuppressLint("SetTextI18n")
    private void Init(@NonNull View v) {
        // The fragment must be attached, or requireNonNull throws. A launch from the featured
        // pager puts "live_line" under "from", which takes the key/value path.
        Bundle extras = Objects.requireNonNull(getActivity()).getIntent().getExtras();
        if (extras != null) {
            id_match = extras.getString("id_match");
            from = extras.getString("from");
            team_1_logo_txt = extras.getString("team_1_logo_txt");
            team_2_logo_txt = extras.getString("team_2_logo_txt");
            nickname_1_txt = extras.getString("nickname_1_txt");
            nickname_2_txt = extras.getString("nickname_2_txt");
        }

        // Views are looked up once here and used later from the response callbacks.
        progress = v.findViewById(R.id.progress);
        recycler = v.findViewById(R.id.recycler);
        recycler_layout = v.findViewById(R.id.recycler_layout);
        match_no = v.findViewById(R.id.match_no);
        series = v.findViewById(R.id.series);
        toss = v.findViewById(R.id.toss);
        stadium = v.findViewById(R.id.stadium);
        date = v.findViewById(R.id.date);
        team_1_playing_xi = v.findViewById(R.id.team_1_playing_xi);
        team_2_playing_xi = v.findViewById(R.id.team_2_playing_xi);
        stadium = v.findViewById(R.id.stadium);
        match_no = v.findViewById(R.id.match_no);
        umpires = v.findViewById(R.id.umpires);
        third_umpire = v.findViewById(R.id.third_umpire);
        referee = v.findViewById(R.id.referee);
        team_1_playing_xi_txt = v.findViewById(R.id.team_1_playing_xi_txt);
        team_2_playing_xi_txt = v.findViewById(R.id.team_2_playing_xi_txt);
        layout = v.findViewById(R.id.layout);
        sorry_layout = v.findViewById(R.id.sorry_layout);
        referee_layout = v.findViewById(R.id.referee_layout);
        third_umpire_layout = v.findViewById(R.id.third_umpire_layout);
        umpires_layout = v.findViewById(R.id.umpires_layout);
        toss_layout = v.findViewById(R.id.toss_layout);


        // With no "from" or no match id no request starts and the progress bar stays. "recent"
        // loads the full match object; any other value loads the key/value list.
        if (from != null && id_match != null) {
            // Loading is only started from the main thread
            if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                return;
            }
            if (from.matches("recent")) {
                // Each load gets a new single-thread executor, shut down once it has run. run()
                // only builds and queues the request. Volley delivers callbacks on the main
                // thread, so they touch views directly.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                // The loader classes extend Thread but are passed to the executor as Runnables, so
                // run() executes on the executor's thread and no thread of their own is started.
                executor.execute(new dataLoader());
                executor.shutdown();
            } else {
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(new dataLoaderCS());
                executor.shutdown();
            }
        }


    }

    /**
     * Loads the full match object. The response is handled in four independent steps: header and
     * venue, then toss, then officials, then teams. A JSON error in the first or last step shows
     * the sorry layout, while the toss and officials steps hide only their own rows.
     */
    public class dataLoader extends Thread {
        @SuppressLint("SetTextI18n")
        @Override
        public void run() {

            // This is null only when no match id exists, and Init starts this loader only when
            // id_match is set, so the requireNonNull below holds.
            JsonObjectRequest mamaRequest = null;

            if (id_match != null) {
                mamaRequest = new JsonObjectRequest(Request.Method.GET, CricketEndpoints.Info.replace("{id}", id_match), null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(@NonNull JSONObject response) {


                        try {

                            // Header and venue are required: if either one, or any field read from
                            // them here, is missing, the sorry layout is shown and the return
                            // skips every later step.
                            JSONObject header_obj = response.getJSONObject("header");
                            JSONObject venue_obj = response.getJSONObject("venue");

                            match_no.setText(header_obj.getString("match_desc"));
                            series.setText(response.getString("series_name"));

                            // start_time and end_time are strings holding seconds since the epoch.
                            // getDate turns each one into day text in the pattern "EEE, MMM dd
                            // yyyy".
                            String start_date = getDate(Long.valueOf(header_obj.getString("start_time")));
                            String end_date = getDate(Long.valueOf(header_obj.getString("end_time")));

                            // A match whose start and end format to the same day shows one date;
                            // otherwise both dates are shown, joined as "start - end".
                            if (start_date.matches(end_date)) {
                                date.setText(start_date);
                            } else {
                                date.setText(start_date + " - " + end_date);
                            }

                            stadium.setText(venue_obj.getString("name"));


                        } catch (JSONException e) {
                            progress.setVisibility(View.GONE);
                            sorry_layout.setVisibility(View.VISIBLE);
                            return;
                        }


                        try {

                            JSONObject toss_obj = response.getJSONObject("toss");

                            // A decision of exactly "Fielding" or "Bowling" means the winner
                            // bowls. Any other decision, including an empty one, is reported as
                            // batting; for example, winner "X" with "Batting" gives "X won the
                            // toss and opt to bat".
                            if (toss_obj.getString("decision").matches("Fielding") | toss_obj.getString("decision").matches("Bowling")) {
                                toss.setText(toss_obj.getString("winner") + " won the toss and opt to bowl");
                            } else {
                                toss.setText(toss_obj.getString("winner") + " won the toss and opt to bat");
                            }

                        } catch (Exception ignored) {
                            // A missing toss object or field hides only the toss row and leaves
                            // the rest of the screen.
                            toss_layout.setVisibility(View.GONE);
                        }


                        try {

                            // Visibility of the three official rows is all-or-nothing. If umpire1,
                            // umpire2, umpire3, referee or any name is missing, the exception
                            // skips the remaining setText calls and all three rows are hidden.
                            JSONObject official_obj = response.getJSONObject("official");

                            JSONObject umpire_1_obj = official_obj.getJSONObject("umpire1");
                            JSONObject umpire_2_obj = official_obj.getJSONObject("umpire2");
                            JSONObject umpire_3_obj = official_obj.getJSONObject("umpire3");
                            JSONObject referee_obj = official_obj.getJSONObject("referee");

                            umpires.setText(umpire_1_obj.getString("name") + ", " + umpire_2_obj.getString("name"));
                            third_umpire.setText(umpire_3_obj.getString("name"));
                            referee.setText(referee_obj.getString("name"));

                        } catch (Exception ignored) {

                            umpires_layout.setVisibility(View.GONE);
                            third_umpire_layout.setVisibility(View.GONE);
                            referee_layout.setVisibility(View.GONE);

                        }


                        try {

                            // Each team's squad is an array of player ids, and names come from the
                            // top-level players array by matching each id.
                            JSONObject team_1_obj = response.getJSONObject("team1");
                            JSONObject team_2_obj = response.getJSONObject("team2");

                            team_1_playing_xi_txt.setText(team_1_obj.getString("name") + " (Playing XI) :");
                            team_2_playing_xi_txt.setText(team_2_obj.getString("name") + " (Playing XI) :");


                            JSONArray team_1 = team_1_obj.getJSONArray("squad");
                            JSONArray team_2 = team_2_obj.getJSONArray("squad");

                            JSONArray players = response.getJSONArray("players");


                            // For every squad entry the whole players array is scanned, so names
                            // appear in squad order and a squad id with no matching player is
                            // skipped. A squad of 11 against 30 players costs 330 comparisons.
                            // matches treats the squad id as a pattern that must match the whole
                            // player id.
                            for (int i = 0; i < team_1.length(); i++) {
                                for (int k = 0; k < players.length(); k++) {
                                    JSONObject player_obj = players.getJSONObject(k);
                                    if (player_obj.getString("id").matches(team_1.getString(i))) {
                                        // The first name shown is written without a separator;
                                        // later names are prefixed with ", ", and the last squad
                                        // entry ends with a period.
                                        if (team_1_playing_xi.length() == 0) {
                                            team_1_playing_xi.append(player_obj.getString("f_name"));
                                        } else if (i == team_1.length() - 1) {
                                            // For example, squad [a, b, c] with all three found
                                            // gives "A, B, C.". If c has no matching player, the
                                            // text ends "A, B" with no period.
                                            team_1_playing_xi.append(", " + player_obj.getString("f_name") + ".");
                                        } else {
                                            team_1_playing_xi.append(", " + player_obj.getString("f_name"));
                                        }
                                    }
                                }
                            }
                            // Builds the second team's list the same way, into its own view.
                            for (int i = 0; i < team_2.length(); i++) {
                                for (int k = 0; k < players.length(); k++) {
                                    JSONObject player_obj = players.getJSONObject(k);
                                    if (player_obj.getString("id").matches(team_2.getString(i))) {
                                        if (team_2_playing_xi.length() == 0) {
                                            team_2_playing_xi.append(player_obj.getString("f_name"));
                                        } else if (i == team_2.length() - 1) {
                                            team_2_playing_xi.append(", " + player_obj.getString("f_name") + ".");
                                        } else {
                                            team_2_playing_xi.append(", " + player_obj.getString("f_name"));
                                        }
                                    }
                                }
                            }


                            // A team with no matched players still has an empty view at this
                            // point, so it gets the not-announced text instead.
                            if (team_1_playing_xi.getText().toString().matches("")) {
                                team_1_playing_xi.setText("Squads not announced yet.");
                            }
                            if (team_2_playing_xi.getText().toString().matches("")) {
                                team_2_playing_xi.setText("Squads not announced yet.");
                            }

                            // Reached only when every team step succeeded, and this is the only
                            // place the match layout is made visible, even when the toss or
                            // official rows were hidden.
                            progress.setVisibility(View.GONE);
                            layout.setVisibility(View.VISIBLE);

                        } catch (JSONException e) {
                            // A missing team, squad, players array, id or f_name ends here in the
                            // sorry layout, even though the header rows were already filled.
                            progress.setVisibility(View.GONE);
                            sorry_layout.setVisibility(View.VISIBLE);
                        }


                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley calls this instead of onResponse when the request fails, on the
                        // main thread like onResponse.
                        progress.setVisibility(View.GONE);
                        sorry_layout.setVisibility(View.VISIBLE);
                    }
                });
            }


            // Every load goes through the app's one request queue.
            RequestQueue mamaQueue = VolleySingleton.getRequestQueue(Objects.requireNonNull(getActivity()));
            // The request is queued from the executor's thread, and the callbacks above run later,
            // once Volley has a response or an error.
            mamaQueue.add(Objects.requireNonNull(mamaRequest));

        }
    }

    /**
     * Loads the key/value variant, replacing {mamaID} in its endpoint with the match id, and
     * queues it on the same shared queue.
     */
    public class dataLoaderCS extends Thread {
        @SuppressLint("SetTextI18n")
        @Override
        public void run() {

            // The list is cleared before the request is built, so a repeated load starts from
            // empty rather than adding to the earlier rows.
            list.clear();
            // Lowers the priority of the executor's thread, which only builds and queues the
            // request; the response itself is handled on the main thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            JsonObjectRequest mamaRequest = new JsonObjectRequest(Request.Method.GET, CricketEndpoints.mamaLINK_Info.replace("{mamaID}", id_match), null, new Response.Listener<JSONObject>() {

                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onResponse(@NonNull JSONObject response) {

                    try {
                        // Each top-level value must be a JSON object. Its first key becomes the
                        // row's key and the value under that key becomes the row's value; for
                        // example, {"1": {"Venue": "Stadium"}} gives the row Venue / Stadium.
                        // Other keys of the inner object are ignored.
                        Iterator<String> it = response.keys();
                        for (; it.hasNext(); ) {
                            try {
                                JSONObject obj = response.getJSONObject(it.next());
                                String value = obj.keys().next();
                                Model model = new Model();
                                model.key = value;
                                model.value = obj.getString(value);
                                list.add(model);
                            } catch (JSONException jsonException) {
                                // A top-level value that is not an object is logged and skipped,
                                // and the loop moves on to the next key.
                                jsonException.printStackTrace();
                            }
                        }

                        // A new adapter over the whole list is set on each response. Nested
                        // scrolling is turned off so that the list does not run its own nested
                        // scroll with its parent.
                        final Adapter adapter = new Adapter(list, getActivity());
                        LinearLayoutManager layoutmanager = new LinearLayoutManager(getActivity());
                        recycler.setNestedScrollingEnabled(false);
                        ViewCompat.setNestedScrollingEnabled(recycler, false);
                        recycler.setLayoutManager(layoutmanager);
                        recycler.setItemAnimator(new DefaultItemAnimator());
                        recycler.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // The rows become visible, and the progress bar is hidden, only after the
                        // adapter is in place.
                        recycler_layout.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);

                    } catch (Exception e) {
                    }

                }

            }, new Response.ErrorListener() {
                // A failed load ends the progress bar and shows the sorry layout, as the match
                // object's load does.
                @Override
                public void onErrorResponse(VolleyError error) {
                    progress.setVisibility(View.GONE);
                    sorry_layout.setVisibility(View.VISIBLE);
                }
            });

            RequestQueue mamaQueue = VolleySingleton.getRequestQueue(Objects.requireNonNull(getActivity()));
            mamaQueue.add(mamaRequest);

        }
    }


    /**
     * Formats a timestamp given in seconds, multiplied by 1000 for Date, as day text in the locale
     * of the resources' configuration and the default time zone. For example, 86,400 seconds
     * becomes 86,400,000 ms, one day after the epoch. Any exception, such as getResources on a
     * fragment that is no longer attached, returns "xx".
     */
    private String getDate(long timeStamp){

        try{
            java.text.DateFormat sdf = new SimpleDateFormat("EEE, MMM dd yyyy", this.getResources().getConfiguration().locale);
            Date netDate = (new Date(timeStamp*1000));
            return sdf.format(netDate);
        }
        catch(Exception e){
            return "xx";
        }
    }

    /**
     * Works like getDate but formats the clock time as "hh:mm a", meaning a 12-hour hour and
     * minute with an AM/PM marker, and also returns "xx" on failure.
     */
    private String getTime(long timeStamp){

        try{
            java.text.DateFormat sdf = new SimpleDateFormat("hh:mm a", this.getResources().getConfiguration().locale);
            Date netDate = (new Date(timeStamp*1000));
            return sdf.format(netDate);
        }
        catch(Exception e){
            return "xx";
        }
    }

}
