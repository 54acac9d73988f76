/*
 * Binds standings rows into a points table: team name, played, won, lost, no result, points and
 * net run rate. When rows carry groups, a group-name header shows above the first row of each run
 * of equal group names and is hidden on the rest. Runs are found by comparing each row with the
 * one before it, so the list is expected in group order.
 */
package com.oblario.bangladesh.series_fragments.Point_Table_Utilities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oblario.bangladesh.R;

import java.util.List;

public class Adapter extends RecyclerView.Adapter<Adapter.MyHoder> {

    /**
     * Held by reference; header decisions compare each row with the row before it in this list.
     */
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
        final Model m = list.get(position);

        try {
            // At position 0, get(-1) throws. The catch then leaves the header shown, as the first
            // group's label. A null group_name also lands in the catch.
            if (m.hasGroup) {
                // These are set before the previous row is read, so a throw below leaves the
                // header filled with this group and visible, even on a holder recycled with the
                // header hidden.
                holder.groupName.setText(m.group_name);
                holder.groupName.setVisibility(View.VISIBLE);
                Model previous = list.get(position - 1);
                // The header shows where the group name differs from the previous row's.
                if (!previous.group_name.equals(m.group_name)) {
                    holder.groupName.setVisibility(View.VISIBLE);
                } else {
                    holder.groupName.setVisibility(View.GONE);
                }
            } else {
                // Rows without a group never show the header, whatever their neighbours hold.
                holder.groupName.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

        holder.team.setText(m.team);
        // Counts go through String.valueOf because setText with a bare int would look it up as a
        // string resource id; e.g. p = 5 displays "5".
        holder.matchesPlayed.setText(String.valueOf(m.p));
        holder.wins.setText(String.valueOf(m.w));
        holder.losses.setText(String.valueOf(m.l));
        holder.noResult.setText(String.valueOf(m.nr));
        holder.points.setText(String.valueOf(m.pts));
        holder.netRunRate.setText(m.nrr);
    }

    @NonNull
    @Override
    public MyHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View layout = LayoutInflater.from(context).inflate(R.layout.recycler_point_table, parent, false);
        return new MyHoder(layout);
    }

    public class MyHoder extends RecyclerView.ViewHolder {

        public final TextView
                team, matchesPlayed, wins, losses, noResult, points,
                netRunRate, groupName;

        private MyHoder(@NonNull View itemView) {
            super(itemView);

            team = itemView.findViewById(R.id.team);
            matchesPlayed = itemView.findViewById(R.id.p);
            wins = itemView.findViewById(R.id.w);
            losses = itemView.findViewById(R.id.l);
            noResult = itemView.findViewById(R.id.nr);
            points = itemView.findViewById(R.id.pts);
            netRunRate = itemView.findViewById(R.id.nrr);
            groupName = itemView.findViewById(R.id.group_name);
        }
    }
}
