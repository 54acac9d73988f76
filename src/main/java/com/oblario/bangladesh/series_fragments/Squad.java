/*
 * Loads the teams of one series and lists them. The series id comes from the host activity's
 * intent extras. onViewCreated hands a load task to a single-thread executor, which clears the
 * shared list and queues a Volley GET for the squad endpoint. The response listener turns each
 * entry of the teams array into a row tagged with the series id, installs a new adapter and hides
 * the progress bar. The bar is also hidden on an error or when there is no id.
 */
package com.oblario.bangladesh.series_fragments;

import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.oblario.bangladesh.series_fragments.Squad_Utilities.Adapter;
import com.oblario.bangladesh.series_fragments.Squad_Utilities.Model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Squad extends Fragment {

    /**
     * Shared by the load task, which clears it, the response listener, which fills it, and the
     * adapter, which reads it.
     */
    private final List<Model> list = new ArrayList<>();
    private ProgressBar progress;

    /**
     * Stays null when the intent has no extras or no "id" string; then no request is built.
     */
    @Nullable
    private String id;
    private RecyclerView recycler;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_series_squads, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // requireNonNull throws if the fragment is not attached to an activity at this point.
        final Bundle extras = Objects.requireNonNull(getActivity()).getIntent().getExtras();

        if (extras != null)
            id = extras.getString("id");

        recycler = view.findViewById(R.id.recycler);
        progress = view.findViewById(R.id.progress);

        final load m = new load();
        // Loading runs only when this is called on the main thread; otherwise nothing is fetched
        // and the progress bar stays visible.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(m);
            // shutdown accepts no new tasks but lets the queued load finish, after which the
            // executor's thread ends.
            executor.shutdown();
        }
    }

    /**
     * Although it extends Thread, it is only handed to an executor as a Runnable. run therefore
     * executes on the executor's thread, and start is never called here.
     */
    public class load extends Thread {
        @Override
        public void run() {
            // Clearing before each load keeps a repeat load from adding the teams twice.
            list.clear();
            // Lowers the priority of the executor thread running this task.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            JsonObjectRequest request = null;
            if (id != null) {
                request = new JsonObjectRequest(Request.Method.GET, CricketEndpoints.Squad.replace("{id}", id), null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(@NonNull JSONObject response) {
                        JSONObject object;
                        JSONArray matches;
                        try {
                            // A missing series object or teams array throws JSONException before
                            // any row is added. The catch below hides the progress bar and leaves
                            // the list empty.
                            object = response.getJSONObject("series");
                            matches = response.getJSONArray("teams");

                            for (int i = 0; i < matches.length(); i++) {
                                final Model model = new Model();

                                // A malformed entry throws as well; the loop stops there and the
                                // adapter below is not set up.
                                final JSONObject data = matches.getJSONObject(i);

                                model.team = data.getString("name");
                                model.id = data.getString("id");
                                // Every row gets the same series id, e.g. two teams under series
                                // id "7" both carry series_id "7".
                                model.series_id = object.getString("id");

                                list.add(model);
                            }

                            // A fresh adapter and layout manager are installed on each successful
                            // response, with the activity as context.
                            final RecyclerView.Adapter<Adapter.MyHoder> adapter = new Adapter(list, getActivity());
                            final RecyclerView.LayoutManager layout_manager = new LinearLayoutManager(getActivity());
                            recycler.setLayoutManager(layout_manager);
                            recycler.setItemAnimator(new DefaultItemAnimator());
                            recycler.setAdapter(adapter);

                            adapter.notifyDataSetChanged();
                            progress.setVisibility(View.GONE);
                        } catch (JSONException e) {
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

            // When no id was passed, request is still null: nothing is asked for and the progress
            // bar ends, as on an error. Each load goes through the app's one request queue.
            if (request == null) {
                // This runs on the executor thread, so the view change is posted to the main
                // thread.
                progress.post(() -> progress.setVisibility(View.GONE));
                return;
            }
            // Reached only when a request exists; requireNonNull throws if the fragment has been
            // detached by now.
            final RequestQueue queue = VolleySingleton.getRequestQueue(Objects.requireNonNull(getActivity()));
            queue.add(request);
        }
    }
}
