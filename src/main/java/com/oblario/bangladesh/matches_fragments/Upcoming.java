/*
 * Fetches the cricket schedule feed and lists matches dated today or later, with date and start
 * time. onViewCreated finds the list and spinner views and hands a load task to a one-off
 * executor, and that task empties the shared list and queues a Volley GET on the app's request
 * queue. The response listener keeps each match that is in the future or on today's calendar day,
 * fills a Model with names, series, a reformatted date and a shifted start time, then posts to the
 * UI thread to bind a new Adapter and hide the spinner. Unlike the recent list, no result is
 * needed and the list keeps feed order.
 */
package com.oblario.bangladesh.matches_fragments;

import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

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
import com.oblario.bangladesh.matches_fragments.Upcoming_Utilities.Adapter;
import com.oblario.bangladesh.matches_fragments.Upcoming_Utilities.Model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class Upcoming extends Fragment {

    /**
     * Set in onViewCreated and read later by the response callbacks, which rely on the view having
     * been created first.
     */
    public RecyclerView recycler;
    public ProgressBar progress;

    /**
     * The same instance is passed to the Adapter; load clears it at the start of each run so rows
     * from an earlier run are not kept.
     */
    @NonNull
    public final List<Model> list = new ArrayList<>();

    /**
     * Reformats a feed date from English "MMM dd,yyyy" to "EEE, dd MMM yyyy" in the device locale.
     * Returns null when the text cannot be parsed.
     */
    @Nullable
    private String parseDate(String time){
        SimpleDateFormat inputFormat = new SimpleDateFormat("MMM dd,yyyy", Locale.ENGLISH);
        SimpleDateFormat outputFormat = new SimpleDateFormat("EEE, dd MMM yyyy", Locale.getDefault());

        String parsedDate = null;

        try {
            parsedDate = outputFormat.format(inputFormat.parse(time));
        }
        catch (ParseException e){
            e.printStackTrace();
        }

        return parsedDate;
    }

    /**
     * Adds five hours and thirty minutes to an "HH:mm" start time and returns it as "hh:mm a". For
     * example, "14:10" becomes hours 19 and minutes 40, the text "19:40 PM", which parses back as
     * 19:40 (the trailing marker is ignored) and formats as "07:40 PM". It returns null if the
     * input cannot be parsed.
     */
    @Nullable
    private String parseTime(String time){
        SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm",Locale.getDefault());
        SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm a",Locale.getDefault());

        String parsedTime = null;

        try {
            Date date = inputFormat.parse(time);
            // The hour, minute and marker are pulled out as text so that plain integers can be
            // added to them below.
            String hourTime = (String) DateFormat.format("HH",date);
            String minuteTime = (String) DateFormat.format("mm",date);
            String amPmTime = (String) DateFormat.format("a",date);

            int hours = Integer.valueOf(hourTime) + 5;
            int minutes = Integer.valueOf(minuteTime) + 30;
            String minutesAvailableTime = hours+":"+minutes+" "+amPmTime;

            // inputFormat reads only the "HH:mm" part from the start of the string, so the
            // appended marker text has no effect on the parse.
            parsedTime = outputFormat.format(inputFormat.parse(minutesAvailableTime));
        }
        catch (ParseException e){
            e.printStackTrace();
        }

        return parsedTime;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_matches_upcoming,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recycler = view.findViewById(R.id.recycler);
        progress = view.findViewById(R.id.progress);

        // load extends Thread but is only passed to the executor as a task; its own thread is
        // never started.
        Thread load = new load();
        // Only a call on the main thread queues the fetch; from any other thread nothing happens
        // and the spinner stays.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()){
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            executorService.execute(load);
            // shutdown lets the one queued task finish and then lets the pool thread end, so no
            // idle thread is left behind.
            executorService.shutdown();
        }
    }

    /**
     * Inner (non-static), so run and the callbacks can use the fragment's list, views and
     * getActivity().
     */
    public class load extends Thread{
        private load() {}

        @Override
        public void run() {
            list.clear();
            // Lowers the priority of the executor thread running this method, not of Volley's
            // threads.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            final String url = CricketEndpoints.Schedule;
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(@NonNull JSONObject response) {
                    // A fragment that has left its activity has nothing left to show.
                    if (getActivity() == null) return;
                    try {
                        // An empty body is the only case that shows the toast; the UI update below
                        // still runs and shows whatever list holds.
                        if (!response.toString().matches("")) {
                            JSONArray array = response.getJSONArray("matches");
                            // Reads at most the first 300 entries, and never past the end of the
                            // array.
                            for (int i = 0; i < Math.min(300, array.length()); i++) {
                                JSONObject object = array.getJSONObject(i);

                                SimpleDateFormat datePatternSampleTime = new SimpleDateFormat("MMM dd,yyyy", Locale.ENGLISH);
                                // A "dt" value that fails to parse throws ParseException and
                                // aborts the whole loop in the outer catch, so no rows are shown.
                                Date dateInputTime = datePatternSampleTime.parse(object.getString("dt"));

                                //============Define Today==========>
                                Calendar currentCalendar = Calendar.getInstance();
                                Calendar inputCalendarDate = Calendar.getInstance();
                                currentCalendar.setTime(new Date());
                                inputCalendarDate.setTime(dateInputTime);

                                //------------Define Today's Day of Year-------->
                                int currentDay = currentCalendar.get(Calendar.DAY_OF_YEAR);
                                int inputDay = inputCalendarDate.get(Calendar.DAY_OF_YEAR);

                                // The year is compared as well because the same day of year recurs
                                // every year.
                                boolean isToday = currentDay == inputDay && currentCalendar.get(Calendar.YEAR) == inputCalendarDate.get(Calendar.YEAR);

                                Date date = new Date();
                                //============Date Checker==========>
                                if (date.before(dateInputTime) || isToday){

                                    Model model = new Model();
                                    model.id = object.getString("matchid");
                                    model.series_id = object.getString("seriesid");
                                    model.match_no = object.getString("desc");
                                    model.venue = object.getString("vnu");
                                    model.team_1_logo = object.getString("team1");
                                    model.team_2_logo = object.getString("team2");

                                    // desc must contain " vs", "vs " and a comma. For example, "A
                                    // vs B, 1st ODI" gives "A" and "B". A match without them is
                                    // skipped.
                                    try {
                                        model.nickname_1 = model.match_no.substring(0,model.match_no.indexOf(" vs"));
                                        model.nickname_2 = model.match_no.substring(model.match_no.indexOf("vs ")+3,model.match_no.indexOf(","));
                                    } catch (StringIndexOutOfBoundsException e) {
                                        continue;
                                    }

                                    JSONArray arrayS = response.getJSONArray("series");
                                    for (int x = 0; x < arrayS.length(); x++) {
                                        JSONObject object1 = arrayS.getJSONObject(x);

                                        // Whole-string regex match of the series id, which is
                                        // equality for a plain id. The last hit wins, and with no
                                        // hit series keeps the Model default.
                                        if (model.series_id != null && object1.getString("id").matches(model.series_id)) {
                                            model.series = object1.getString("name");
                                        }
                                    }
                                    // This "dt" already parsed with the same pattern above, so the
                                    // result is not null here.
                                    model.date = parseDate(object.getString("dt"));
                                    // Gives null when "strttm" is not in "HH:mm" form.
                                    model.time = parseTime(object.getString("strttm"));

                                    list.add(model);
                                }
                            }
                        }
                        else {
                            Toast.makeText(getActivity(), "Problem with your connection, restart app to see fixtures.", Toast.LENGTH_SHORT).show();
                        }

                        // The Adapter and views are set up on the UI thread; the list is shown in
                        // feed order.
                        Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                RecyclerView.Adapter<Adapter.MyHoder> adapter = new Adapter(list,getActivity());
                                RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
                                recycler.setLayoutManager(manager);
                                recycler.setItemAnimator(new DefaultItemAnimator());
                                recycler.setAdapter(adapter);
                                // A new adapter is attached on each run, so the notify goes to
                                // that fresh adapter.
                                adapter.notifyDataSetChanged();
                                progress.setVisibility(View.GONE);
                            }
                        });

                    }
                    catch (Exception e){
                        // Any failure in parsing, such as a missing key or a bad date, ends here
                        // with the spinner hidden and no toast.
                        progress.setVisibility(View.GONE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A detached fragment has no context for the toast, so the error is ignored.
                    if (getActivity() == null) return;
                    progress.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "Problem with your connection, restart app to see fixtures.", Toast.LENGTH_SHORT).show();
                }
            });

            // The app's one request queue. getActivity() must be non-null, so the fragment has to
            // be attached when this runs.
            RequestQueue queue = VolleySingleton.getRequestQueue(Objects.requireNonNull(getActivity()));
            // Only schedules the request; run returns at once, and one of the listeners above
            // handles the outcome.
            queue.add(jsonObjectRequest);

        }
    }
}
