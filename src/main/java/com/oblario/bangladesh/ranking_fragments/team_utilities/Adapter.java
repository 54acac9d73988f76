/*
 * Shows a team ranking list in a RecyclerView, one row per Model. Rows are inflated from the team
 * layout and their views are cached in MyHoder. Each bind copies rank, name, ratings, matches and
 * points into text views and loads the team's flag by id. Rows have no click handling.
 */
package com.oblario.bangladesh.ranking_fragments.team_utilities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.oblario.bangladesh.R;
import com.oblario.bangladesh.extras.CricketEndpoints;

import java.util.List;

public class Adapter extends RecyclerView.Adapter<Adapter.MyHoder> {

    /**
     * Held by reference; the adapter shows whatever the list holds when it is notified.
     */
    public List<Model> list;
    public Context context;

    public Adapter(List<Model> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(MyHoder holder, int position) {
        Model model = list.get(position);
        holder.rank.setText(model.rank);
        holder.name.setText(model.name);
        holder.ratings.setText(model.ratings);
        // The count gets a label, e.g. "12" shows as "Matches : 12"; a null value shows as
        // "Matches : null" because string joining writes null as text.
        holder.matches.setText("Matches : " + model.matches);
        holder.points.setText(model.points);

        /// Set Image
        try{
            // The same {id} replacement as the player list, but against the flag endpoint; any
            // failure to build or start the load is swallowed, and the row goes on binding.
            String set_image = CricketEndpoints.Flags_IMG_3.replace("{id}", model.id);
            Glide.with(context)
                    .load(set_image)
                    .into(holder.image);
        }
        catch (Exception ignored){ } /// Glide Exception

    }

    @Override @NonNull
    public MyHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_ranking_team, parent, false);
        return new MyHoder(view);
    }

    public class MyHoder extends RecyclerView.ViewHolder {

        public TextView rank, name, ratings, matches, points;
        public ImageView image;

        /**
         * Finds the six row views once per inflated row.
         */
        public MyHoder(View itemView) {
            super(itemView);

            rank = itemView.findViewById(R.id.rank);
            name = itemView.findViewById(R.id.name);
            ratings = itemView.findViewById(R.id.ratings);
            matches = itemView.findViewById(R.id.matches);
            points = itemView.findViewById(R.id.points);
            image = itemView.findViewById(R.id.image);
        }
    }

}
