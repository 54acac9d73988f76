/*
 * Binds a list of match rows into RecyclerView items. Each item shows two team nicknames, two flag
 * images, a match-number and venue line, a result or start time, and a date header. The date
 * header is hidden when a row's date equals the date of the row before it, so consecutive matches
 * on one day share a single header. Tapping a row opens a detail screen, chosen by whether the
 * result text is empty.
 */
package com.oblario.bangladesh.series_fragments.Matches_Utilities;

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
import com.oblario.bangladesh.Recent_Details;
import com.oblario.bangladesh.Upcoming_Details;
import com.oblario.bangladesh.extras.CricketEndpoints;

import java.util.List;

public class Adapter extends RecyclerView.Adapter<Adapter.MyHoder> {

    /**
     * Held by reference; the date-header check reads the neighbouring row from it, so the list's
     * order decides which headers show.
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
    public void onBindViewHolder(@NonNull MyHoder holder, final int position) {
        // Final so the click listener set below refers to this row's data.
        final Model current = list.get(position);
        // Shown first, as a recycled holder may come with the date hidden.
        holder.date.setVisibility(View.VISIBLE);
        try {
            // At position 0, get(-1) throws and the catch leaves the date shown. A null date also
            // leaves it shown.
            final Model model = list.get(position - 1);
            if (current.date != null && model.date != null) {
                // Check previous items whether they have same date or not
                if (current.date.matches(model.date))
                    // If same then dont show
                    holder.date.setVisibility(View.GONE);
                else
                    // if different then show
                    holder.date.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }

        try {
            // The flag URL is the endpoint template with {id} swapped for the logo value, e.g.
            // logo "25" turns "{id}" into "25". A null logo skips loading, and any exception from
            // the load is caught so the rest of the row still binds.
            if (current.team_1_logo != null)
                Glide.with(context).load(CricketEndpoints.Flags_IMG_3.replace("{id}", current.team_1_logo)).into(holder.team1Logo);
        } catch (Exception e) {
        }

        try {
            if (current.team_2_logo != null)
                Glide.with(context).load(CricketEndpoints.Flags_IMG_3.replace("{id}", current.team_2_logo)).into(holder.team2Logo);
        } catch (Exception e) {
        }

        // matches("") is true only for an empty string, so an empty result shows the start time
        // and any other result is shown as it is. A null result sets neither.
        if (current.result != null) {
            if (current.result.matches(""))
                holder.extraBottom.setText(current.time);
            else
                holder.extraBottom.setText(current.result);
        }
        holder.team1.setText(current.nickname_1);
        holder.team2.setText(current.nickname_2);
        // Concatenation writes "null" for a missing part, e.g. match_no "3rd Match" with a null
        // venue gives "3rd Match · null".
        holder.extraTop.setText(current.match_no + " · " + current.venue);
        holder.date.setText(current.date);

        // A new listener is set on every bind, so a recycled holder opens the match now bound to
        // it.
        holder.matchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // This is the same empty-result test as the bottom text. Empty means an upcoming
                // match, sent under key id; otherwise the recent screen gets id_match plus from
                // set to recent.
                if (current.result.matches("")) {
                    intent = new Intent(context, Upcoming_Details.class);
                    intent.putExtra("id", current.id);
                } else {
                    intent = new Intent(context, Recent_Details.class);
                    intent.putExtra("id_match", current.id);
                    intent.putExtra("from", "recent");
                }
                // FLAG_ACTIVITY_NEW_TASK lets startActivity run when the stored context is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @NonNull
    @Override
    public MyHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        final View layout = LayoutInflater.from(context).inflate(R.layout.recycler_matches, parent, false);
        return new MyHoder(layout);
    }

    /**
     * Looks up each row's views once, when the row is inflated, so binding only sets their
     * content.
     */
    public class MyHoder extends RecyclerView.ViewHolder {

        public final TextView
                date, extraTop, team1, team2,
                extraBottom;
        public final RelativeLayout matchLayout;
        public final ImageView team1Logo, team2Logo;

        private MyHoder(@NonNull View itemView) {
            super(itemView);

            date = itemView.findViewById(R.id.date);
            extraTop = itemView.findViewById(R.id.extra_top);
            extraBottom = itemView.findViewById(R.id.extra_bottom);
            team1 = itemView.findViewById(R.id.team_1);
            team2 = itemView.findViewById(R.id.team_2);
            matchLayout = itemView.findViewById(R.id.match_layout);
            team1Logo = itemView.findViewById(R.id.team_1_logo);
            team2Logo = itemView.findViewById(R.id.team_2_logo);
        }
    }
}
