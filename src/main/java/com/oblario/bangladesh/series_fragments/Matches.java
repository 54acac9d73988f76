/*
 * Lists the matches of one series, whose id comes from the hosting activity's intent extras.
 * onViewCreated runs load on a one-off executor, and load queues a Volley request for the full
 * schedule. The response callback keeps the matches of that series, reformats their date and start
 * time, and counts those dated before now to choose a scroll target. It then installs an adapter
 * over the shared list and hides the progress bar. The sorry layout shows when the list ends up
 * empty or when the request or the parsing fails.
 */
package com.oblario.bangladesh.series_fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.oblario.bangladesh.series_fragments.Matches_Utilities.Model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"NewApi", "SetTextI18n"})
@SuppressWarnings("NullableProblems")
public class Matches extends Fragment {

    // Filled by the response callback and handed to the adapter. It is cleared at the start of
    // each load.
    @NonNull
    public final List<Model> list = new ArrayList<>();
    // Series id from the intent. When it is null, the response keeps no match and the sorry layout
    // shows.
    @Nullable
    public String id;
    // Number of kept matches dated before now. It serves as the index the list scrolls to.
    public int scroll_to_position = 0;

    public RecyclerView recycler;
    public ProgressBar progress;
    public LinearLayout sorry_layout;

    public Matches() {

    }

    // Converts "MMM dd,yyyy", read in English as the feed writes it, to "EEE, dd MMM yyyy" in the
    // device locale. Returns null on a parse failure.
    @Nullable
    private String parseDate(String date) {
        SimpleDateFormat initialFormat = new SimpleDateFormat("MMM dd,yyyy", Locale.ENGLISH);
        SimpleDateFormat finalFormat = new SimpleDateFormat("EEE, dd MMM yyyy", Locale.getDefault());
        String temp = null;
        try {
            Date date_temp = initialFormat.parse(date);
            temp = finalFormat.format(date_temp);
        } catch (ParseException e ) {
            e.printStackTrace();
        }

        return temp;
    }

    // Reads a 24-hour "HH:mm" start time, adds 5 hours and 30 minutes, and returns the result in
    // 12-hour form with an AM/PM marker. It returns null on a parse failure.
    @Nullable
    private String parseTime(String time) {
        SimpleDateFormat initialFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        SimpleDateFormat finalFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        String temp = null;
        try {
            Date date_temp = initialFormat.parse(time);
            String hour = (String) DateFormat.format("HH", date_temp);
            String minute = (String) DateFormat.format("mm", date_temp);
            String format = (String) DateFormat.format("a", date_temp);
            // shift the start time by +5:30
            minute = String.valueOf(Integer.valueOf(minute) + 30);
            hour = String.valueOf(Integer.valueOf(hour) + 5);
            // For "14:00" this builds "19:30 PM". parse reads only the leading "19:30" and ignores
            // the rest, and finalFormat then gives "07:30 PM", with the marker written in the
            // device locale.
            String hour_minute = hour + ":" + minute + " " + format;
            Date date = initialFormat.parse(hour_minute);
            temp = finalFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return temp;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_series_matches, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireNonNull throws if the fragment has no activity. id stays null when the intent
        // carries no extras.
        Bundle extras = Objects.requireNonNull(getActivity()).getIntent().getExtras();
        if (extras != null) {
            id = extras.getString("id");
        }

        recycler = view.findViewById(R.id.recycler);
        progress = view.findViewById(R.id.progress);
        sorry_layout = view.findViewById(R.id.sorry_layout);

        load load_1 = new load();
        // Only a call made on the main thread starts the load.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            // The fetch starts off the main thread. Volley still delivers the callbacks below on
            // the main thread, where views may be touched. The executor ends once it has run.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(load_1);
            executor.shutdown();
        }

    }

    public class load extends Thread {

        @Override
        public void run() {
            // Cleared first so a repeated load does not append duplicates to the list.
            list.clear();
            // Lowers the priority of the executor thread running this method. The Volley callbacks
            // run on a different thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, CricketEndpoints.Schedule, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(@NonNull JSONObject response) {

                    try {
                        JSONArray jsonArray = response.getJSONArray("matches");
                        for (int i = 0; i<jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            if (id != null) {
                                // matches() treats id as a regular expression that must match the
                                // whole seriesid, so a plain numeric id keeps only that exact
                                // series.
                                if (object.getString("seriesid").matches(id)) {
                                    Model model = new Model();
                                    model.id = object.getString("matchid");
                                    model.match_no = object.getString("desc");
                                    model.venue = object.getString("vnu");
                                    model.team_1_logo = object.getString("team1");
                                    model.team_2_logo = object.getString("team2");
                                    model.result = object.getString("result");
                                    String desc = object.getString("desc");
                                    // Team short names come from desc. With "BAN vs IND, 1st ODI",
                                    // the text before " vs" is "BAN" and the text from "vs "+3 up
                                    // to the first comma is "IND". A match without them is skipped.
                                    try {
                                        model.nickname_1 = desc.substring(0, desc.indexOf(" vs"));
                                        model.nickname_2 = desc.substring(3 + desc.indexOf("vs "), desc.indexOf(","));
                                    } catch (StringIndexOutOfBoundsException e) {
                                        continue;
                                    }
                                    // parseDate and parseTime return null on a bad value, and the
                                    // model then holds null for that field.
                                    model.date = parseDate(object.getString("dt"));
                                    model.time = parseTime(object.getString("strttm"));

                                    SimpleDateFormat initialFormat = new SimpleDateFormat("MMM dd,yyyy", Locale.ENGLISH);
                                    // A dt that fails to parse throws ParseException out of the
                                    // loop. The whole list is then abandoned and the sorry layout
                                    // shows.
                                    Date check = initialFormat.parse(object.getString("dt"));

                                    try {
                                        Date c = new Date();
                                        // dt carries no time, so it parses to midnight, and a
                                        // match dated today already counts as past. With two kept
                                        // matches dated before today and one dated today, the
                                        // scroll target becomes 3.
                                        if (c.after(Objects.requireNonNull(check))) {
                                            scroll_to_position++;
                                        }
                                    } catch (Exception ignored) {
                                    }
                                    list.add(model);
                                }
                            }

                        }

                        // Built only after the loop finishes, over the same list field this
                        // fragment fills.
                        com.oblario.bangladesh.series_fragments.Matches_Utilities.Adapter adapter = new com.oblario.bangladesh.series_fragments.Matches_Utilities.Adapter(list, getActivity());
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        recycler.setLayoutManager(layoutManager);
                        recycler.setItemAnimator(new DefaultItemAnimator());
                        recycler.setAdapter(adapter);
                        // Scrolls to the first kept match not counted as past, by its index in
                        // feed order.
                        recycler.smoothScrollToPosition(scroll_to_position);
                        adapter.notifyDataSetChanged();
                        progress.setVisibility(View.GONE);
                        // An empty result shows the sorry layout. The recycler stays set up with
                        // no rows.
                        if (list.size() == 0) {
                            sorry_layout.setVisibility(View.VISIBLE);
                        }

                    } catch (JSONException j) {
                        // A missing or wrongly typed key in any one entry aborts the whole
                        // response, not just that match.
                        progress.setVisibility(View.GONE);
                        sorry_layout.setVisibility(View.VISIBLE);
                    } catch (ParseException e) {
                        progress.setVisibility(View.GONE);
                        sorry_layout.setVisibility(View.VISIBLE);
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or server failure ends the same way as bad data: no list, and the
                    // sorry layout shows.
                    progress.setVisibility(View.GONE);
                    sorry_layout.setVisibility(View.VISIBLE);
                }
            });

            // Needs an attached activity. requireNonNull throws on the executor thread if the
            // fragment has already been detached.
            RequestQueue requestQueue = VolleySingleton.getRequestQueue(Objects.requireNonNull(getActivity()));
            requestQueue.add(request);

        }

    }


}
