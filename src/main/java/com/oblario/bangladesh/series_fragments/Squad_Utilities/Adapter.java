/*
 * Shows each Model of a series as a row holding the team name and a flag that Glide loads from an
 * image URL template with the team id put in place of {id}. Tapping a row builds an explicit
 * intent carrying the team's id, name and series id and starts Squad_Details with it. Rows are
 * inflated from recycler_squad_detail, and MyHoder looks up their views once so binding does no
 * searching.
 */
package com.oblario.bangladesh.series_fragments.Squad_Utilities;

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
import com.oblario.bangladesh.R;
import com.oblario.bangladesh.Squad_Details;
import com.oblario.bangladesh.extras.CricketEndpoints;

import java.util.List;

/**
 * Binds the teams of a series. Tapping a row opens Squad_Details for that team.
 */
public class Adapter extends RecyclerView.Adapter<Adapter.MyHoder> {

    /**
     * Held by reference, so later changes to the list show only after the owner notifies the
     * adapter.
     */
    private final List<Model> list;
    /**
     * Used both to inflate rows and to start Squad_Details; because FLAG_ACTIVITY_NEW_TASK is
     * added, an application context can start the activity too.
     */
    private final Context context;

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
        // model is captured per bind, so a recycled holder gets a new listener each time and
        // always opens the team it now shows.
        final Model model = list.get(position);
        try {
            // A failure while setting up the image load is caught, so the click listener and name
            // below are still bound.
            Glide.with(context).load(CricketEndpoints.Flags_IMG_3.replace("{id}", model.id)).into(holder.logo);
        } catch (Exception e) {
        }

        // These keys are the ones Squad_Details reads.
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(context, Squad_Details.class);
                intent.putExtra("id", model.id);
                intent.putExtra("name", model.team);
                intent.putExtra("series_id", model.series_id);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        holder.name.setText(model.team);
    }

    @NonNull
    @Override
    public MyHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.recycler_squad_detail, parent, false);
        return new MyHoder(view);
    }

    /**
     * Inner class, so each holder keeps a reference to its adapter.
     */
    public class MyHoder extends RecyclerView.ViewHolder {
        public final TextView name;

        public final ImageView logo;

        public final RelativeLayout mainLayout;

        private MyHoder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            logo = itemView.findViewById(R.id.logo);
            mainLayout = itemView.findViewById(R.id.main_layout);
        }
    }
}
