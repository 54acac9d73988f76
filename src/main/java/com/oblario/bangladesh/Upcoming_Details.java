/*
 * Shows the details of one upcoming match: series, match number, dates, time, venue, team short
 * names, logos and each side's playing XI. onCreate binds the views, reads the match id from the
 * intent and runs dataLoader on a one-off executor. dataLoader fills the id into the info endpoint
 * and adds a GET request to the shared Volley queue. The response listener fills the views section
 * by section. When a section fails to parse, the spinner ends and the layout appears with whatever
 * was already set, while a network error ends the spinner and shows a toast with the layout still
 * hidden.
 */
package com.oblario.bangladesh;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.oblario.bangladesh.extras.CricketEndpoints;
import com.oblario.bangladesh.extras.VolleySingleton;
import com.oblario.bangladesh.extras.crash_handler.BaseActivity;
import com.oblario.bangladesh.utils.HeaderLoaderOthers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Upcoming_Details extends BaseActivity {

    /**
     * The two playing_xi views are built up by append in the response listener, so they must start
     * empty for the separator logic and the fallback text check to work.
     */
    public TextView team_1_playing_xi,team_2_playing_xi,match_no,series,date,time,city,stadium,team_1_playing_xi_txt,team_2_playing_xi_txt;
    /**
     * Stays null when the intent has no extras, and dataLoader then builds no request.
     */
    @Nullable
    public String id;
    public TextView nickname_1, nickname_2;
    /**
     * Made visible only after a response has been handled, whether fully or in part.
     */
    public ScrollView layout;
    public ImageView team_1_logo,team_2_logo;
    public ProgressBar progress;

    /**
     * Takes seconds since the epoch and multiplies them by 1000 for Date, so 90 becomes 90000 ms.
     * The pattern gives weekday, month, two-digit day and year in the device locale, and any
     * formatting failure returns xx.
     */
    private String getDate(long milliSeconds) {
        milliSeconds *= 1000;
        try {
            @SuppressLint("SimpleDateFormat") SimpleDateFormat formatS = new SimpleDateFormat("EEE, MMM dd yyyy",getResources().getConfiguration().locale);
            return formatS.format(new Date(milliSeconds));
        } catch (Exception e) {
            return "xx";
        }
    }

    /**
     * Uses the same conversion as getDate but gives a 12-hour clock time with an AM/PM marker,
     * such as 07:30 PM.
     */
    private String getTime(long milliSeconds) {
        // the API gives seconds, as in getDate
        milliSeconds *= 1000;
        try {
            @SuppressLint("SimpleDateFormat") SimpleDateFormat formatS = new SimpleDateFormat("hh:mm a",getResources().getConfiguration().locale);
            return formatS.format(new Date(milliSeconds));
        } catch (Exception e) {
            return "xx";
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upcoming_details);
        Bundle bundle = getIntent().getExtras();

        if (bundle != null)
            id = bundle.getString("id");

        nickname_1 = findViewById(R.id.nickname_1);
        nickname_2 = findViewById(R.id.nickname_2);
        team_1_logo = findViewById(R.id.team_1_logo);
        team_2_logo = findViewById(R.id.team_2_logo);
        layout = findViewById(R.id.layout);
        progress = findViewById(R.id.progress);
        match_no = findViewById(R.id.match_no);
        series = findViewById(R.id.series);
        stadium = findViewById(R.id.stadium);
        city = findViewById(R.id.city);
        date = findViewById(R.id.date);
        time = findViewById(R.id.time);
        team_1_playing_xi = findViewById(R.id.team_1_playing_xi);
        team_2_playing_xi = findViewById(R.id.team_2_playing_xi);
        city = findViewById(R.id.city);
        stadium = findViewById(R.id.stadium);
        match_no = findViewById(R.id.match_no);
        team_1_playing_xi_txt = findViewById(R.id.team_1_playing_xi_txt);
        team_2_playing_xi_txt = findViewById(R.id.team_2_playing_xi_txt);

        View root = this.findViewById(android.R.id.content);
        HeaderLoaderOthers headerLoaderOthers = new HeaderLoaderOthers();

        // The header title is a fixed string and does not depend on the match.
        headerLoaderOthers.load(root, "Details | Harbor Stakes",this);
        dataLoader dataLoader = new dataLoader();
        // The fetch starts only when onCreate runs on the main thread, on its own single-thread
        // executor, which ends once it has run.
        if(Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(dataLoader);
            executor.shutdown();
        }
    }

    /**
     * The toolbar's up arrow closes the screen the same way the back button does.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public class dataLoader extends Thread {

        /**
         * Private, so only code inside this activity can create the loader.
         */
        private dataLoader() {}

        @Override
        public void run() {

            JsonObjectRequest jsonObjectRequest = null;

            // With a null id the request stays null, and requireNonNull below throws
            // NullPointerException on the executor thread.
            if (id != null)
                jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, CricketEndpoints.Info
                        .replace("{id}", id), null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(@NonNull JSONObject response) {

                        try {

                            // "header" and "venue" are required. If either is missing, the outer
                            // catch ends the spinner and shows the layout with what has parsed.
                            JSONObject head = response.getJSONObject("header");

                            match_no.setText(head.getString("match_desc"));
                            series.setText(response.getString("series_name"));

                            // matches reads end_time as a regular expression. For the digit
                            // strings that parseLong accepts this works as equality, so equal
                            // times show one date and different ones show start-end.
                            if (head.getString("start_time").matches(head.getString("end_time")))
                                date.setText(getDate(Long.parseLong(head.getString("start_time"))));
                            else date.setText(getDate(Long.parseLong(head.getString("start_time")))+"-"+getDate(Long.parseLong(head.getString("end_time"))));

                            // Only the start time is shown, even when the dates span several days.
                            time.setText(getTime(Long.parseLong(head.getString("start_time"))));

                            JSONObject venue = response.getJSONObject("venue");
                            stadium.setText(venue.getString("name"));
                            city.setText(venue.getString("location"));

                            // The outer try also requires team1 and team2, and a missing one skips
                            // the logos, names and squads.
                            JSONObject team1 = response.getJSONObject("team1");
                            JSONObject team2 = response.getJSONObject("team2");

                            // Each logo load has its own catch, so a missing team id or a Glide
                            // failure leaves that image empty without stopping the rest.
                            try {
                                Glide.with(getApplicationContext()).load(CricketEndpoints.Flags_IMG_3.replace("{id}", team1.getString("id"))).into(team_1_logo);
                            } catch (Exception ignored) {
                            }

                            try {
                                Glide.with(getApplicationContext()).load(CricketEndpoints.Flags_IMG_3.replace("{id}", team2.getString("id"))).into(team_2_logo);
                            } catch (Exception ignored) {
                            }

                            // A missing name, squad or players key stops here. Texts already set
                            // stay in place, and the layout shows them.
                            try {

                                nickname_1.setText(team1.getString("s_name"));
                                nickname_2.setText(team2.getString("s_name"));

                                team_1_playing_xi_txt.setText(team1.getString("name") + " (Playing XI) :");
                                team_2_playing_xi_txt.setText(team2.getString("name") + " (Playing XI) :");

                                JSONArray team1_array = team1.getJSONArray("squad");
                                JSONArray team2_array = team2.getJSONArray("squad");
                                JSONArray team_players = response.getJSONArray("players");

                                // For each squad id in order, every player is scanned for a match.
                                // The cost is squad size times player count. The first name shown
                                // gets no separator, each later one is prefixed with ", ", and the
                                // last squad entry ends with a period.
                                for (int i=0;i<team1_array.length();i++)
                                    for (int j=0;j<team_players.length();j++) {

                                        JSONObject player = team_players.getJSONObject(j);
                                        // The squad id is used as a regular expression. For ids
                                        // without regex metacharacters this is an exact id
                                        // comparison.
                                        if (player.getString("id").matches(team1_array.getString(i))) {
                                            // Example: squad ids [7, 3, 9] and players holding
                                            // only 3 and 9. At i=0 nothing matches, at i=1 the
                                            // name of 3 goes into the empty view, and at i=2, the
                                            // last index, ", " plus the name of 9 and a period is
                                            // appended. If the last squad id matches no player, no
                                            // period is added.
                                            if (team_1_playing_xi.length() == 0) team_1_playing_xi.append(player.getString("f_name"));
                                            else if(i==team1_array.length()-1) team_1_playing_xi.append(", "+player.getString("f_name")+".");
                                            else team_1_playing_xi.append(", "+player.getString("f_name"));
                                        }
                                    }

                                // Team two follows the same rules against the same players array.
                                for (int i=0;i<team2_array.length();i++)
                                    for (int j=0;j<team_players.length();j++) {

                                        JSONObject player = team_players.getJSONObject(j);
                                        if (player.getString("id").matches(team2_array.getString(i))) {
                                            if (team_2_playing_xi.length() == 0) team_2_playing_xi.append(player.getString("f_name"));
                                            else if(i==team2_array.length()-1) team_2_playing_xi.append(", "+player.getString("f_name")+".");
                                            else team_2_playing_xi.append(", "+player.getString("f_name"));
                                        }
                                    }

                                // An empty squad, or one whose ids match no player, leaves the
                                // view empty, so it gets the fallback text.
                                if (team_1_playing_xi.getText().toString().matches(""))
                                    team_1_playing_xi.setText("Not Announced Yet.");

                                if (team_2_playing_xi.getText().toString().matches(""))
                                    team_2_playing_xi.setText("Not Announced Yet.");


                                // Reached only when every key in this section parsed.
                                progress.setVisibility(View.GONE);
                                layout.setVisibility(View.VISIBLE);
                            } catch (JSONException ignored) {
                                // After a parse failure here, names already appended stay visible
                                // and the other playing XI may be left empty without the fallback
                                // text.
                                progress.setVisibility(View.GONE);
                                layout.setVisibility(View.VISIBLE);
                            }

                        } catch (JSONException ignored) {
                            progress.setVisibility(View.GONE);
                            layout.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
                    // On a network error the spinner ends, the layout remains hidden and a toast
                    // tells the user.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress.setVisibility(View.GONE);
                        Toast.makeText(Upcoming_Details.this, "Problem with your connection, restart app to see details.", Toast.LENGTH_SHORT).show();
                    }
                });

            // Each fetch goes through the app's one request queue.
            RequestQueue mRequestQueue = VolleySingleton.getRequestQueue(getApplicationContext());
            mRequestQueue.add(Objects.requireNonNull(jsonObjectRequest));
        }
    }

}
