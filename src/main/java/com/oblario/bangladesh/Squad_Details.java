/*
 * Shows the squad of one team in one series as a list of player names. onCreate reads id, name and
 * series_id from the launching intent, sets the header title and hands a load task to a one-off
 * executor. The task fills both ids into the team endpoint template and adds a GET request to the
 * shared Volley queue. The response listener turns each array entry into a Model in the shared
 * list, binds that list to the RecyclerView and hides the progress bar, while a parse or network
 * error only hides the progress bar.
 */
package com.oblario.bangladesh;

import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.oblario.bangladesh.extras.CricketEndpoints;
import com.oblario.bangladesh.extras.VolleySingleton;
import com.oblario.bangladesh.extras.crash_handler.BaseActivity;
import com.oblario.bangladesh.series_fragments.Squad_Details_Utilities.Adapter;
import com.oblario.bangladesh.series_fragments.Squad_Details_Utilities.Model;
import com.oblario.bangladesh.utils.HeaderLoaderOthers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Squad_Details extends BaseActivity {

    /**
     * All three stay null when the intent has no extras, and the load can build a request only
     * when id and series_id are both set.
     */
    @Nullable
    public String id,name,series_id;
    public ProgressBar progress;
    public RecyclerView recycler;
    /**
     * The response listener fills this list and hands this same instance to the Adapter; each load
     * clears it first.
     */
    @NonNull
    public final List<Model> list = new ArrayList<>();

    @Override
    public void onBackPressed() {
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_squad_details);
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            id = bundle.getString("id");
            name = bundle.getString("name");
            series_id = bundle.getString("series_id");
        }


        View root = this.findViewById(android.R.id.content);
        HeaderLoaderOthers headerLoaderOthers = new HeaderLoaderOthers();

        // The title joins the team name, a fixed label and the app name, so a name of X gives "X |
        // Squad | " followed by the app name.
        headerLoaderOthers.load(root,  name+" | Squad | "+getString(R.string.app_name),Squad_Details.this);



        //id manager
        recycler = findViewById(R.id.recycler);
        progress = findViewById(R.id.progress);

        load load = new load();

        // The load starts only when onCreate runs on the main thread, and it runs on its own
        // single-thread executor, which ends once it has run.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(load);
            executor.shutdown();
        }


    }

    public class load extends Thread {
        @Override
        public void run() {

            // Clearing first keeps a repeated load from appending the same players twice.
            list.clear();

            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            JsonArrayRequest jsonRequest = null;

            // If either id is null the request stays null, and requireNonNull below throws
            // NullPointerException on the executor thread.
            if (series_id != null && id != null)
                jsonRequest = new JsonArrayRequest(Request.Method.GET,
                        CricketEndpoints.Teams.replace("{series_id}",series_id).replace("{team_id}",id), null, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(@NonNull JSONArray response) {

                        try {

                            // Every element needs f_name and id. The first one missing either
                            // throws JSONException, so models added so far stay in the list but
                            // are never shown, since the adapter is set only after the loop.
                            for (int i=0;i<response.length();i++) {

                                Model model = new Model();
                                JSONObject data = response.getJSONObject(i);
                                model.name = data.getString("f_name");
                                model.id = data.getString("id");
                                list.add(model);

                            }

                            // Every response attaches a new adapter and layout manager, replacing
                            // any earlier ones.
                            Adapter adapter = new Adapter(list, getApplicationContext());
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());

                            recycler.setNestedScrollingEnabled(false);
                            ViewCompat.setNestedScrollingEnabled(recycler, false);

                            recycler.setLayoutManager(mLayoutManager);
                            recycler.setItemAnimator(new DefaultItemAnimator());
                            recycler.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            progress.setVisibility(View.GONE);

                        } catch (JSONException ignored) {
                            progress.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or server error leaves the list empty and only stops the
                        // spinner.
                        progress.setVisibility(View.GONE);
                    }
                });

            // Each load goes through the app's one request queue.
            RequestQueue mRequestQueue = VolleySingleton.getRequestQueue(getApplicationContext());
            mRequestQueue.add(Objects.requireNonNull(jsonRequest));

        }

    }

}
