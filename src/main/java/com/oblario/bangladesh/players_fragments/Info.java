/*
 * Shows one player's profile, with the player id taken from the hosting activity's intent extras.
 * onViewCreated binds every view field and then hands a load task to a single-thread executor.
 * That task builds a Volley GET for the player endpoint and queues it. The response listener fills
 * the views from the reply's "info" object and its top-level "bio", starts a Glide image load,
 * hides the progress bar and shows the scroll layout. On any error path only the progress bar is
 * hidden, so the profile stays out of sight.
 */
package com.oblario.bangladesh.players_fragments;

import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.bumptech.glide.Glide;
import com.oblario.bangladesh.R;
import com.oblario.bangladesh.extras.CricketEndpoints;
import com.oblario.bangladesh.extras.VolleySingleton;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Info extends Fragment {

    /**
     * Null when the extras lack a "player_id" key, since Bundle.getString gives null then; load
     * checks for it before building a request.
     */
    @Nullable
    public String player_id= "";

    public TextView name, team, born, birth_place, role, batting_style, bowling_style, teams, bio;
    public ProgressBar progress;
    public ImageView thumbnail;
    public ScrollView layout;
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_players_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = Objects.requireNonNull(getActivity()).getIntent().getExtras();
        if (bundle != null) {
            player_id = bundle.getString("player_id");
        }

        name = view.findViewById(R.id.name);
        team = view.findViewById(R.id.team);
        born = view.findViewById(R.id.born);
        birth_place = view.findViewById(R.id.birth_place);
        role = view.findViewById(R.id.role);
        batting_style = view.findViewById(R.id.batting_style);
        bowling_style = view.findViewById(R.id.bowling_style);
        teams = view.findViewById(R.id.teams);
        bio = view.findViewById(R.id.bio);

        progress = view.findViewById(R.id.progress);
        thumbnail = view.findViewById(R.id.thumbnail);
        layout = view.findViewById(R.id.layout);

        load thread = new load();
        // onViewCreated is called on the main thread, so in practice the load is handed off to a
        // background thread here.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(thread);
            // shutdown still lets the queued task run; the pool's thread ends once it finishes.
            executor.shutdown();
        }
    }

    /**
     * Only ever run as a Runnable through the executor, so run executes on the executor's thread,
     * not a thread of its own.
     */
    public class load extends Thread {
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            JsonObjectRequest jsonObjectRequest = null;
            if (player_id != null) {
                // The "{id}" placeholder in the endpoint template is replaced with the player id.
                // Volley then calls the listeners below on the main thread, which is why they can
                // touch views directly.
                jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, CricketEndpoints.Players.replace("{id}", player_id), null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(@NonNull JSONObject response) {
                        // A fragment that has left its activity has nothing left to show.
                        if (getActivity() == null) return;
                        JSONObject info;
                        try {
                            info = response.getJSONObject("info");
                        } catch (JSONException e) {
                            progress.setVisibility(View.GONE);
                            return;
                        }
                        // An image failure is swallowed so that it cannot stop the text fields
                        // from filling.
                        try {
                            Glide.with(Objects.requireNonNull(getActivity()))
                                    .load(CricketEndpoints.Players_IMG
                                            .replace("{id}", player_id))
                                    .into(thumbnail);
                        } catch (Exception e) {
                        }
                        // Without a name or nationality the fill stops here and the layout stays
                        // hidden.
                        try {
                            name.setText(info.getString("name"));
                            team.setText(info.getString("nationality"));
                        } catch (JSONException ignored) {
                            progress.setVisibility(View.GONE);
                            return;
                        }
                        try {
                            String DoB = info.getString("DoB");
                            // Fixed offsets assume "yyyy-MM-dd". For "1987-03-20" they give
                            // "1987", "03" and "20". A shorter string throws, the outer catch
                            // takes it, and born stays empty.
                            String year = DoB.substring(0, 4);
                            String month = DoB.substring(5, 7);
                            String day = DoB.substring(8, 10);
                            // Calendar months are zero-based
                            String age = getAge(Integer.valueOf(year), Integer.valueOf(month) - 1, Integer.valueOf(day));

                            String date = "";
                            try {
                                Date t;
                                t = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(DoB);
                                // "1987-03-20" becomes "March, 20 1987" in an English locale. If
                                // parsing fails, date stays "" and the text reads " (N years)".
                                date = new SimpleDateFormat("MMMM, dd yyyy", Locale.getDefault()).format(t);
                            } catch (Exception ignored) {}
                            born.setText(date.concat(" (").concat(age).concat(" years)"));
                        } catch (Exception ignored) {}
                        // Any missing key ends this block early. Fields already set keep their
                        // text, but the layout is not revealed.
                        try {
                            birth_place.setText(info.getString("birth_place"));
                            role.setText(info.getString("role"));
                            JSONObject style = info.getJSONObject("style");
                            batting_style.setText(style.getString("bat"));
                            bowling_style.setText(style.getString("bowl"));
                            JSONArray jsonArray = info.getJSONArray("teams");
                            // Joins with commas and ends with a period only when there are two or
                            // more teams: ["A","B","C"] gives "A, B, C.", while ["A"] gives just
                            // "A".
                            for (int i = 0; i < jsonArray.length(); i++) {
                                if (i == 0) {
                                    teams.append(jsonArray.getString(i));
                                } else if (jsonArray.length() - 1 == i) {
                                    teams.append(", ".concat(jsonArray.getString(i)).concat("."));
                                } else {
                                    teams.append(", ".concat(jsonArray.getString(i)));
                                }
                            }
                            // The bio is read from the top level of the reply, not from "info".
                            // Both capitalizations of the source name in it are swapped for the
                            // app name.
                            String desc = response.getString("bio");
                            desc = desc.replaceAll("Cricbuzz",getString(R.string.app_name));
                            desc = desc.replaceAll("cricbuzz",getString(R.string.app_name));
                            // The bio holds HTML markup, so it is rendered rather than shown as
                            // raw text.
                            bio.setText(Html.fromHtml(desc));

                            progress.setVisibility(View.GONE);
                            layout.setVisibility(View.VISIBLE);
                        } catch (JSONException ignored) {
                            progress.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress.setVisibility(View.GONE);
                    }
                });
            }
            // With no player id nothing is asked for, and the progress bar ends as on an error.
            if (jsonObjectRequest == null) {
                // run is on a worker thread, so the view change is posted to the UI thread.
                progress.post(() -> progress.setVisibility(View.GONE));
                return;
            }
            VolleySingleton.getRequestQueue(Objects.requireNonNull(getActivity())).add(jsonObjectRequest);
        }
    }

    /**
     * Counts whole years by comparing day-of-year. Born 1990-12-31 (day 365) and today 2024-06-01
     * (day 153): 2024 − 1990 = 34, and since 153 < 365 the result is 33.
     */
    private String getAge(int year, int month, int day) {
        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        dob.set(year, month, day);
        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)){
            age--;
        }
        return Integer.toString(age);
    }
}
