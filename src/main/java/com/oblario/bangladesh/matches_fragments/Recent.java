/*
 * Fetches the cricket schedule feed and lists matches whose date has passed and that carry a
 * result. onViewCreated finds the list and spinner views, then hands a load task to a one-off
 * executor. That task empties the shared list and queues a Volley GET on the app's request queue.
 * The response listener builds one Model per qualifying match, with its series name and
 * reformatted date, then posts to the UI thread to reverse the list, bind it to a new Adapter and
 * hide the spinner. Network errors and parse failures only hide the spinner, and some of them also
 * show a toast.
 */
package com.oblario.bangladesh.matches_fragments;

import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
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
import com.oblario.bangladesh.matches_fragments.Recent_Utilities.Adapter;
import com.oblario.bangladesh.matches_fragments.Recent_Utilities.Model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class Recent extends Fragment {

    /**
     * Both are set in onViewCreated and read later by the response callbacks, so the callbacks
     * rely on the view having been created first.
     */
    public RecyclerView recycler;
    public ProgressBar progress;

    /**
     * Shared by the load task and the UI runnable; the Adapter is given this same instance, and
     * load empties it at the start of each run so a reload does not append to old rows.
     */
    @NonNull
    public final List<Model> list = new ArrayList<>();

    /**
     * Reformats a feed date from "MMM dd,yyyy", read in English as the feed writes it, to
     * "EEE, dd MMM yyyy" in the device locale. Returns null when the text cannot be parsed.
     */
    @Nullable
    private String parseDate(String time){
        SimpleDateFormat inputFormat = new SimpleDateFormat("MMM dd,yyyy", Locale.ENGLISH);
        SimpleDateFormat outputFormat = new SimpleDateFormat("EEE, dd MMM yyyy", Locale.getDefault());

        String parsedTime = null;

        try {
            parsedTime = outputFormat.format(inputFormat.parse(time));
        }catch (ParseException e){
            e.printStackTrace();
        }

        return parsedTime;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_matches_recent,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recycler = view.findViewById(R.id.recycler);
        progress = view.findViewById(R.id.progress);

        // load extends Thread but is never started; the executor just calls its run method on the
        // pool's own thread.
        Thread load = new load();
        // The task is queued only when this runs on the main thread; on any other thread nothing
        // is fetched and the spinner stays visible.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()){
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            executorService.execute(load);
            // shutdown lets the single queued task finish and then lets the pool thread end, so no
            // idle thread is left behind per view creation.
            executorService.shutdown();
        }
    }

    /**
     * An inner (non-static) class, so run and its callbacks can reach the fragment's list, views
     * and getActivity().
     */
    public class load extends Thread{
        private load() {}

        @Override
        public void run() {
            list.clear();
            // Lowers the priority of the executor thread that is running this method.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            final String url = CricketEndpoints.Schedule;
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(@NonNull JSONObject response) {
                    // A fragment that has left its activity has nothing left to show.
                    if (getActivity() == null) return;
                    try {
                        // Only an empty body takes the toast branch, and the UI update below still
                        // runs afterwards with whatever list holds.
                        if (!response.toString().matches("")) {
                            JSONArray array = response.getJSONArray("matches");
                            // Reads at most the first 300 entries, and never past the end of the
                            // array.
                            for (int i = 0; i < Math.min(300, array.length()); i++) {
                                JSONObject object = array.getJSONObject(i);

                                SimpleDateFormat datePatternSampleTime = new SimpleDateFormat("MMM dd,yyyy", Locale.ENGLISH);
                                // A "dt" value that will not parse throws ParseException, which
                                // ends the whole loop in the outer catch, so no rows are shown at
                                // all rather than just that match being skipped.
                                Date dateInputTime = datePatternSampleTime.parse(object.getString("dt"));

                                Date date = new Date();
                                //============Date Checker==========>
                                if (date.after(dateInputTime)) {
                                    // Only matches with a non-empty result are added.
                                    if (!object.getString("result").matches("")){

                                        Model model = new Model();
                                        model.id = object.getString("matchid");
                                        model.series_id = object.getString("seriesid");
                                        model.match_no = object.getString("desc");
                                        model.team_1_logo = object.getString("team1");
                                        model.team_2_logo = object.getString("team2");
                                        model.venue = object.getString("vnu");
                                        model.result = object.getString("result");
                                        // desc must contain " vs", "vs " and a comma after the
                                        // second team. For example, "A vs B, 1st ODI" gives "A"
                                        // and "B". A match without them is skipped.
                                        try {
                                            model.nickname_1 = model.match_no.substring(0,model.match_no.indexOf(" vs"));
                                            model.nickname_2 = model.match_no.substring(model.match_no.indexOf("vs ")+3,model.match_no.indexOf(","));
                                        } catch (StringIndexOutOfBoundsException e) {
                                            continue;
                                        }

                                        JSONArray arrayS = response.getJSONArray("series");
                                        for (int x = 0; x < arrayS.length(); x++) {
                                            JSONObject object1 = arrayS.getJSONObject(x);

                                            // The series id is used as a regular expression
                                            // against the whole "id", which for a plain id is an
                                            // equality test. A later hit overwrites an earlier
                                            // one, and with no hit series keeps the Model default.
                                            if (model.series_id != null && object1.getString("id").matches(model.series_id)) {
                                                model.series = object1.getString("name");
                                            }
                                        }
                                        // The same "dt" string already parsed with this pattern
                                        // above, so parseDate does not return null here.
                                        model.date = parseDate(object.getString("dt"));

                                        list.add(model);
                                    }
                                }
                            }
                        }
                        else {
                            Toast.makeText(getActivity(), "Problem with your connection, restart app to see fixtures.", Toast.LENGTH_SHORT).show();
                        }

                        // The adapter and views must be touched on the UI thread, hence the hop
                        // through runOnUiThread.
                        Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Reverses in place, so the rows appear in the opposite of the
                                // feed's order.
                                Collections.reverse(list);
                                RecyclerView.Adapter<Adapter.MyHoder> adapter = new Adapter(list,getActivity());
                                RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
                                recycler.setLayoutManager(manager);
                                recycler.setItemAnimator(new DefaultItemAnimator());
                                recycler.setAdapter(adapter);
                                // A fresh adapter is set on every run; the notify is sent to that
                                // new adapter.
                                adapter.notifyDataSetChanged();
                                progress.setVisibility(View.GONE);
                            }
                        });
                    }
                    catch (Exception e){
                        // Any failure while parsing, such as a missing key or a bad date, hides
                        // the spinner with no toast. requireNonNull throws if the fragment has
                        // been detached by this point.
                        Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progress.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A detached fragment has no context for the toast, so the error is dropped.
                    if (getActivity() == null) return;
                    progress.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "Problem with your connection, restart app to see fixtures.", Toast.LENGTH_SHORT).show();
                }
            });

            // The app's one request queue. getActivity() must be non-null, so the fragment has to
            // be attached when this runs.
            RequestQueue queue = VolleySingleton.getRequestQueue(Objects.requireNonNull(getActivity()));
            // Queuing only schedules the request; run returns right away, and the listeners above
            // fire once it completes.
            queue.add(jsonObjectRequest);

        }
    }
}
