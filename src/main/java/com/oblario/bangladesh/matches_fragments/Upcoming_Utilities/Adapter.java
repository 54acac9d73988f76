/*
 * Binds upcoming-match Model rows into a RecyclerView using the recycler_upcoming row layout.
 * MyHoder caches the row's views when the row is inflated. onBindViewHolder fills those views and
 * shows the date header only when the date differs from the previous item's, grouping rows by date
 * in list order. Tapping a row opens Upcoming_Details with the match id alone.
 */
package com.oblario.bangladesh.matches_fragments.Upcoming_Utilities;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oblario.bangladesh.R;
import com.oblario.bangladesh.Upcoming_Details;

import java.util.List;

public class Adapter extends RecyclerView.Adapter<Adapter.MyHoder>{

    /**
     * Read by reference on every bind, so the row count and date grouping follow its current
     * contents and order.
     */
    public final List<Model> list;
    public final Context context;

    public Adapter(List<Model> list , Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHoder holder, int position) {
        final Model item = list.get(position);
        // Hide the date header when it repeats the previous item's date. It is shown first, as a
        // recycled holder may come with it hidden.
        holder.dateView.setVisibility(View.VISIBLE);
        try {
            // At position 0, get(-1) throws and the catch leaves the date shown. A null date on
            // either side also leaves it shown.
            Model previous = list.get(position - 1);
            if (item.date != null && previous.date != null) {
                // previous.date is used as a regular expression that must match all of item.date;
                // for plain date text this amounts to equality.
                if (item.date.matches(previous.date)) {
                    holder.dateView.setVisibility(View.GONE);
                }
                else {
                    holder.dateView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ignored) {}
        holder.teamNameView.setText(item.nickname_1 +" vs "+ item.nickname_2);
        holder.extraTopView.setText(item.venue);
        holder.matchNoView.setText(item.match_no);
        // The bottom line shows the scheduled time, where the recent list shows the result.
        holder.extraBottomView.setText(item.time);
        holder.dateView.setText(item.date);
        holder.seriesView.setText(item.series);

        holder.matchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context,Upcoming_Details.class);
                // Only the match id is passed, under the key "id"; no series id or source tag is
                // sent.
                i.putExtra("id",item.id);
                // Required when context is not an Activity, since such a context can start an
                // activity only in a new task.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        });
    }

    @NonNull
    @Override
    public MyHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView attaches the row itself, so attachToRoot is false while parent still
        // provides the layout params.
        View itemView = LayoutInflater.from(context).inflate(R.layout.recycler_upcoming,parent,false);
        return new MyHoder(itemView);
    }


    public class MyHoder extends RecyclerView.ViewHolder{

        public final TextView dateView,seriesView,extraTopView,extraBottomView,teamNameView,matchNoView;
        public final LinearLayout matchLayout;

        private MyHoder(@NonNull View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.date);
            seriesView = itemView.findViewById(R.id.series);
            extraTopView = itemView.findViewById(R.id.extra_top);
            extraBottomView = itemView.findViewById(R.id.extra_bottom);
            teamNameView = itemView.findViewById(R.id.teamname);
            matchNoView = itemView.findViewById(R.id.match_no);
            matchLayout = itemView.findViewById(R.id.match_layout);
        }
    }

}
