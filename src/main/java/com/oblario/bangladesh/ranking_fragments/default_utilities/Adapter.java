/*
 * Shows a list of ranked players in a RecyclerView, one row per Model. onCreateViewHolder inflates
 * a row and MyHoder looks up its views once; onBindViewHolder then copies the Model's strings into
 * those views, loads a picture by the Model's id and sets a click that opens the Players screen.
 * The list and context given to the constructor are kept by reference and read on every bind.
 */
package com.oblario.bangladesh.ranking_fragments.default_utilities;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.oblario.bangladesh.Players;
import com.oblario.bangladesh.R;
import com.oblario.bangladesh.extras.CricketEndpoints;

import java.util.List;

public class Adapter extends RecyclerView.Adapter<Adapter.MyHoder> {

    /**
     * Held by reference, so changes the caller makes appear only after the adapter is notified; an
     * empty list gives zero rows.
     */
    public List<Model> list;
    /**
     * Used to inflate rows, to load images with Glide and to start the Players activity.
     */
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
    public void onBindViewHolder(@NonNull MyHoder holder, int position) {

        /// Set Ranking
        final Model model = list.get(position);
        // The values are strings, so setText shows them as text rather than reading them as
        // resource ids; a null value shows as empty text.
        holder.rank.setText(model.rank);
        holder.name.setText(model.name);
        holder.country.setText(model.country);
        holder.points.setText(model.points);

        /// Set Image
        try{
            // The {id} placeholder is swapped for the player id, e.g. id 42 puts 42 where {id}
            // was. A null id makes replace throw, and the catch below absorbs it.
            String set_image = CricketEndpoints.Players_IMG.replace("{id}", model.id);
            Glide.with(context)
                    .load(set_image)
                    .into(holder.image);
        }
        catch (Exception ignored){ } /// Glide Exception

        // model is final so the listener captures this row's values; binding a recycled row
        // replaces its earlier listener.
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Players.class);
                // The Players screen receives the id and name under these keys.
                intent.putExtra("player_id", model.id);
                intent.putExtra("name", model.name);
                // context need not be an Activity, and starting an activity from a non-Activity
                // context requires this flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

    }

    @Override @NonNull
    public Adapter.MyHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the row's layout params are worked out.
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_ranking_default, parent, false);
        return new MyHoder(view);
    }

    public class MyHoder extends RecyclerView.ViewHolder {

        public TextView rank, name, country, points;
        public ImageView image;
        public RelativeLayout mainLayout;

        /**
         * Views are found once per inflated row, so rebinding does not search the layout again.
         */
        public MyHoder(@NonNull View itemView) {
            super(itemView);
            rank = itemView.findViewById(R.id.rank);
            name = itemView.findViewById(R.id.name);
            country = itemView.findViewById(R.id.country);
            points = itemView.findViewById(R.id.points);
            image = itemView.findViewById(R.id.image);
            mainLayout = itemView.findViewById(R.id.main_layout);
        }
    }

}
