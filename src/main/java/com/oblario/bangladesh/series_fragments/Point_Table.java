/*
 * Shows the points table of one series, whose id comes from the hosting activity's intent extras.
 * onViewCreated runs load on a one-off executor. load fills the id into the endpoint template and
 * queues a Volley request. The response callback turns each team row into a Model, tagged with its
 * group name when the response sets considerGroup, and installs an adapter over the shared list. A
 * missing id, a JSON error or a network error hides the table and shows the sorry layout instead.
 */
package com.oblario.bangladesh.series_fragments;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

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
import com.oblario.bangladesh.series_fragments.Point_Table_Utilities.Adapter;
import com.oblario.bangladesh.series_fragments.Point_Table_Utilities.Model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("NullableProblems")
public class Point_Table extends Fragment {

    /**
     * Filled in response order and handed to the adapter. In the grouped case, the rows of each
     * group are added together.
     */
    @NonNull
    public final List<Model> list = new ArrayList<>();
    /**
     * When null, no request is built and the sorry state shows.
     */
    @Nullable
    public String id;

    public RecyclerView recycler;
    public RelativeLayout main_layout;
    public LinearLayout sorry_layout;
    public ProgressBar progress;

    public Point_Table() {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_series_point_table, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle extras = Objects.requireNonNull(getActivity()).getIntent().getExtras();
        if (extras != null) {
            id = extras.getString("id");
        }

        recycler = view.findViewById(R.id.recycler);
        main_layout = view.findViewById(R.id.main_layout);
        sorry_layout = view.findViewById(R.id.sorry_layout);
        progress = view.findViewById(R.id.progress);

        load load_1 = new load();
        // Starts the load only when called on the main thread. It runs on a single-thread executor
        // that accepts no further work after this one task.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(load_1);
            executor.shutdown();
        }

    }

    public class load extends Thread {

        @Override
        public void run() {
            // Cleared first so a repeated load does not append rows to an old table.
            list.clear();
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            // Stays null when id is null. Nothing is then fetched and the sorry state shows.
            JsonObjectRequest request = null;
            if (id != null) {
                String url = CricketEndpoints.Point_Table;
                // Fills the {id} placeholder of the endpoint template. String.replace substitutes
                // every occurrence.
                url = url.replace("{id}", id);
                request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(@NonNull JSONObject response) {
                        try {
                            // considerGroup selects the response shape. When true, group maps each
                            // group name to its team array; when false, group holds a single array
                            // under Teams.
                            if (response.getBoolean("considerGroup")) {
                                JSONObject group = response.getJSONObject("group");
                                for (Iterator<String> it = group.keys(); it.hasNext(); ) {
                                    String key = it.next();
                                    JSONArray array = group.getJSONArray(key);
                                    for (int i = 0; i<array.length(); i++) {
                                        Model model = new Model();
                                        JSONObject object = array.getJSONObject(i);
                                        // Every row of this array takes the key as its group name.
                                        // In the ungrouped branch, group_name is left unset.
                                        model.group_name = key;
                                        model.hasGroup = response.getBoolean("considerGroup");
                                        model.team = object.getString("teamName");
                                        // getInt throws JSONException on a value that is not a
                                        // number, which aborts the whole table.
                                        model.p = object.getInt("played");
                                        model.w = object.getInt("won");
                                        model.l = object.getInt("lost");
                                        model.nr = object.getInt("noresults");
                                        model.pts = object.getInt("pointsscored");
                                        // Net run rate stays as the text the feed gives.
                                        model.nrr = object.getString("runrate");
                                        list.add(model);
                                    }
                                }
                            } else {
                                JSONObject group = response.getJSONObject("group");
                                JSONArray array = group.getJSONArray("Teams");
                                for (int i = 0; i<array.length(); i++) {
                                    Model model = new Model();
                                    JSONObject object = array.getJSONObject(i);
                                    model.hasGroup = response.getBoolean("considerGroup");
                                    model.team = object.getString("teamName");
                                    model.p = object.getInt("played");
                                    model.w = object.getInt("won");
                                    model.l = object.getInt("lost");
                                    model.nr = object.getInt("noresults");
                                    model.pts = object.getInt("pointsscored");
                                    model.nrr = object.getString("runrate");
                                    list.add(model);
                                }
                            }
                            // The adapter is installed only after every row has parsed, so a
                            // failure leaves no partial table on screen.
                            Adapter adapter = new Adapter(list, getActivity());
                            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                            recycler.setLayoutManager(layoutManager);
                            recycler.setItemAnimator(new DefaultItemAnimator());
                            recycler.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            // An empty table still leaves main_layout visible with no rows. Only a
                            // missing id or a JSON or network failure switches to the sorry
                            // layout.
                            progress.setVisibility(View.GONE);

                        } catch (JSONException j) {
                            progress.setVisibility(View.GONE);
                            main_layout.setVisibility(View.GONE);
                            sorry_layout.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or server failure ends the same way as bad data: the table is
                        // hidden and the sorry layout shows.
                        progress.setVisibility(View.GONE);
                        main_layout.setVisibility(View.GONE);
                        sorry_layout.setVisibility(View.VISIBLE);
                    }
                });
            }

            if (request == null) {
                // post queues these view changes on the UI thread. When started from
                // onViewCreated, run executes on the executor thread, where views must not be
                // touched.
                sorry_layout.post(() -> {
                    progress.setVisibility(View.GONE);
                    main_layout.setVisibility(View.GONE);
                    sorry_layout.setVisibility(View.VISIBLE);
                });
                return;
            }
            // A fragment that has left its activity asks for nothing.
            if (getActivity() == null) return;
            RequestQueue requestQueue = VolleySingleton.getRequestQueue(getActivity());
            requestQueue.add(request);
        }

    }


}
