/*
 * Shows cricket series in a RecyclerView, ordered by start date. onCreate sets up the header and
 * views, then hands a load task to a single-thread executor. The task queues a Volley GET for the
 * series endpoint. The response callback parses each entry into a Model, formats its start and end
 * times as day-month-year text, sorts the shared list and only then attaches the adapter. Both the
 * success and error callbacks hide the progress spinner.
 */
package com.oblario.bangladesh.more_activities;

import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.oblario.bangladesh.R;
import com.oblario.bangladesh.extras.CricketEndpoints;
import com.oblario.bangladesh.extras.VolleySingleton;
import com.oblario.bangladesh.extras.crash_handler.BaseActivity;
import com.oblario.bangladesh.more_activities.browse_series_utlities.Adapter;
import com.oblario.bangladesh.more_activities.browse_series_utlities.Model;
import com.oblario.bangladesh.utils.HeaderLoaderOthers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Browse_Series extends BaseActivity {

    /**
     * Filled in the response callback and passed to the adapter by reference, so the adapter shows
     * whatever this list holds.
     */
    @NonNull
    public final List<Model> list = new ArrayList<>();
    public RecyclerView recycler;
    public ProgressBar progress;

    @Override
    public void onBackPressed(){
        finish();
    }
    
    /**
     * Formats epoch milliseconds as two-digit day, short month name and four-digit year, with
     * month names in the device locale; any formatting error yields "xx".
     */
    private String getDate(long date_time){
        SimpleDateFormat sdf;
        try {
            sdf = new SimpleDateFormat("dd MMM yyyy",Locale.getDefault());
            Date netDate = (new Date(date_time));
            return sdf.format(netDate);
        } catch(Exception ex){
            return "xx";
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_series);
        View updateRoot = findViewById(android.R.id.content);
        new HeaderLoaderOthers().load(updateRoot,"Browse Series | "+getString(R.string.app_name),this);
        progress = updateRoot.findViewById(R.id.progress);

        recycler = findViewById(R.id.recycler_browse_series);

        // onCreate runs on the main thread, so this check passes and the load goes to a fresh
        // single-thread executor. shutdown still lets the queued task run and then frees the
        // thread.
        load l = new load();
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ExecutorService executors = Executors.newSingleThreadExecutor();
            executors.execute(l);
            executors.shutdown();
        }
        
    }


    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
    
    /**
     * Only its run method is used: the executor calls run on its own thread, and no separate
     * thread is started from this object.
     */
    public class load extends Thread{
        private load() {}

        @Override
        public void run() {
            // Cleared before each request so that a repeated load does not append duplicate rows
            // to the previous ones.
            list.clear();
            // Lowers the priority of the executor thread only; the request itself is processed by
            // Volley's own queue.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            String url = CricketEndpoints.Series;
            final JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(@NonNull JSONObject response) {

                            try {
                                JSONArray jsonArray = response.getJSONArray("series");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject match = jsonArray.getJSONObject(i);
                                    Model model = new Model();
                                    model.id = match.getString("id");
                                    model.name = match.getString("name");
                                    // start_date is read as seconds; multiplying by 1000 gives the
                                    // milliseconds Date expects, so 1000 becomes 1000000.
                                    long start = Long.parseLong(match.getString("start_date")) * 1000;
                                    long end = Long.parseLong(match.getString("end_date")) * 1000;
                                    model.starting_time = getDate(start);
                                    model.ending_time = getDate(end);
                                    list.add(model);
                                }
                            } catch (JSONException | NumberFormatException ignored) {
                                // On a missing or mistyped field (a date that is not a number
                                // too) the adapter is never attached, so
                                // rows added before the failure are not shown; only the spinner is
                                // hidden.
                                progress.setVisibility(View.GONE);
                                return;
                            }

                            // Sort series by their start date
                            try {
                                // Earlier start dates come first, and equal ones compare as 0. If
                                // d1 fails to parse, o1 is placed before o2. If only d2 fails,
                                // compareTo(null) throws and the pair compares as 0. An exception
                                // from the sort itself is swallowed and the list is shown as it
                                // stands.
                                Collections.sort(list, new Comparator<Model>() {
                                    @Override
                                    public int compare(@NonNull Model o1, @NonNull Model o2) {
                                        // Reparses the formatted strings with the same pattern and
                                        // locale as getDate, so the order is only as fine as a
                                        // day. A "xx" value fails to parse, and a null
                                        // starting_time becomes the text "null", which also fails.
                                        SimpleDateFormat f = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                                        Date d1 = null;
                                        Date d2 = null;
                                        try {
                                            d1 = f.parse(String.valueOf(o1.starting_time));
                                            d2 = f.parse(String.valueOf(o2.starting_time));
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        if (d1 != null) {
                                            try {return d1.compareTo(d2);}
                                            catch (Exception ignored) {return 0;}
                                        }
                                        return -1;
                                    }
                                });
                            } catch (Exception ignored) {}

                    // Created only after parsing and sorting finish, so the adapter sees the final
                    // order. It receives the application context, which is why its rows must start
                    // activities with a new-task flag.
                    Adapter adapter = new Adapter(list,getApplicationContext());
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                    recycler.setNestedScrollingEnabled(false);
                    // ViewCompat applies the same nested-scrolling switch through the support
                    // library for platform versions without the direct method.
                    ViewCompat.setNestedScrollingEnabled(recycler, false);
                    recycler.setLayoutManager(layoutManager);
                    recycler.setItemAnimator(new DefaultItemAnimator());
                    recycler.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    progress.setVisibility(View.GONE);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) { progress.setVisibility(View.GONE);}
            });
            // Each load goes through the app's one request queue.
            VolleySingleton.getRequestQueue(Browse_Series.this).add(request);
        }
    }

}
