/*
 * Binds squad members into rows that show a name and a player photo. The photo is loaded from the
 * player image endpoint with the member id in place of {id}. Tapping a row opens the player
 * screen, passing that id and name.
 */
package com.oblario.bangladesh.series_fragments.Squad_Details_Utilities;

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

    private final List<Model> list;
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
        final Model model = list.get(position);
        try {
            // A null id makes String.replace throw. The catch skips the photo and leaves the image
            // view as it was, so the name and click still bind.
            Glide.with(context).load(CricketEndpoints.Players_IMG.replace("{id}", model.id)).into(holder.logo);
        } catch (Exception e) {
        }

        // Set anew on each bind so a recycled row opens the player it now shows; model is final so
        // the listener can use it.
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent main = new Intent(context, Players.class);
                main.putExtra("player_id", model.id);
                main.putExtra("name", model.name);
                // FLAG_ACTIVITY_NEW_TASK lets the launch work when the context is not an Activity.
                main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(main);
            }
        });
        holder.name.setText(model.name);
    }

    @NonNull
    @Override
    public MyHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.recycler_squad_detail, parent, false);
        return new MyHoder(view);
    }

    /**
     * Finds the name, photo and tappable layout once per inflated row.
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
