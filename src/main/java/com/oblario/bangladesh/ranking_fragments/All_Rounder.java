/*
 * Lists the all-rounder rankings for one match format, picked with a three-position toggle.
 * onViewCreated starts with TEST and fetches at once; each toggle change sets type and starts a
 * new AsyncFetch of the same URL. AsyncFetch shows a blocking dialog, downloads the reply body on
 * a background thread, then on the main thread walks Player → type → allrounder →
 * playerCurrentRanks into Model rows for a fresh Adapter. type is shared with every running task
 * and read only when a result arrives, so the parse uses whichever format is current at that
 * moment.
 */
package com.oblario.bangladesh.ranking_fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import belka.us.androidtoggleswitch.widgets.BaseToggleSwitch;
import belka.us.androidtoggleswitch.widgets.ToggleSwitch;

import com.oblario.bangladesh.R;
import com.oblario.bangladesh.extras.CricketEndpoints;
import com.oblario.bangladesh.ranking_fragments.default_utilities.Adapter;
import com.oblario.bangladesh.ranking_fragments.default_utilities.Model;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class All_Rounder extends Fragment {

    /**
     * One endpoint serves every format; type picks the branch inside the reply.
     */
    public String url = CricketEndpoints.Ranking;
    public String type = "";
    public ToggleSwitch match_type;
    public RecyclerView recycler_ranking;

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rankings_default, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        match_type = view.findViewById(R.id.match_type);
        recycler_ranking = view.findViewById(R.id.recycler_ranking);

        type = "TEST";
        new AsyncFetch().execute(url);

        match_type.setOnToggleSwitchChangeListener(new BaseToggleSwitch.OnToggleSwitchChangeListener() {
            @Override
            public void onToggleSwitchChangeListener(int position, boolean isChecked) {
                // Positions 0, 1 and 2 map to TEST, ODI and T20; any other position starts no
                // fetch.
                if (match_type.getCheckedTogglePosition() == 0) {
                    type = "TEST";
                    new AsyncFetch().execute(url);
                } else if (match_type.getCheckedTogglePosition() == 1) {
                    type = "ODI";
                    new AsyncFetch().execute(url);
                } else if (match_type.getCheckedTogglePosition() == 2) {
                    type = "T20";
                    new AsyncFetch().execute(url);
                }
            }
        });
    }

    public class AsyncFetch extends AsyncTask<String, String, String> {
        /**
         * Built when the task is constructed, so it is tied to the activity attached at that
         * moment.
         */
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        HttpURLConnection connection = null;
        BufferedReader reader = null;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("\tGetting Ranking Details...");
            // Not cancelable, so the dialog blocks the screen until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... urls) {
            try {
                // Only the first URL passed to execute is fetched.
                URL url = new URL(urls[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                InputStream stream = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(stream));

                StringBuilder buffer = new StringBuilder();
                String line;

                while ((line = reader.readLine()) != null) {
                    // readLine strips line endings, so "\n" is put back after each line.
                    buffer.append(line).append("\n");
                    Log.d("Response: ", "> " + line);

                }

                return buffer.toString();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // finally runs on every path, including the successful return, so the connection
                // is always released and the reader closed.
                if (connection != null) {
                    connection.disconnect();
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Reached only after an exception, so null means the download failed.
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            progressDialog.dismiss();
            try {
                List<Model> list = new ArrayList<>();
                // A failed request gives null, which is refused as JSON is: the toast tells of it.
                JSONObject jObject = new JSONObject(String.valueOf(result));

                // For type "ODI" this reads Player.ODI.allrounder.playerCurrentRanks. A missing
                // key at any level throws and ends in the toast.
                JSONArray jArray = jObject.getJSONObject("Player").getJSONObject(type).getJSONObject("allrounder").getJSONArray("playerCurrentRanks");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject object = jArray.getJSONObject(i);
                    Model model = new Model();
                    // Every value is kept as a string, including rank and rating.
                    model.id = object.getString("id");
                    model.rank = object.getString("currentRank");
                    model.name = object.getString("name");
                    model.country = object.getString("country");
                    model.points = object.getString("currentRating");
                    list.add(model);
                }
                // Each fetch installs a new adapter and layout manager, replacing the previous
                // format's list outright.
                Adapter adapter = new Adapter(list, getActivity());
                LinearLayoutManager manager = new LinearLayoutManager(getActivity());
                recycler_ranking.setLayoutManager(manager);
                recycler_ranking.setAdapter(adapter);

            } catch (JSONException e) {
                // The toast shows the raw exception text, not a friendlier message.
                Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
