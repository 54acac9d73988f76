/*
 * Binds scoreboard Model items to expandable RecyclerView cards: each card shows a team's name,
 * score, total, extras and one labelled figure, plus a details panel. The panel is built by
 * inflating one child row per fall of wicket, per batsman and per bowler. onCreateViewHolder
 * inflates the card, and MyHoder looks up its views once. onBindViewHolder refills them each time
 * a holder is reused. The expanded state lives in each Model's toggle flag, so it follows the item
 * rather than the holder, and the shared firstTime flag lets only one bind choose an initial
 * state. Each child section has its own try block, so bad data cuts that section short without
 * touching the others.
 */
package com.oblario.bangladesh.scoreboard_utilities;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oblario.bangladesh.R;

import java.util.List;
import java.util.Locale;

@SuppressWarnings("NullableProblems")
public class Adapter extends RecyclerView.Adapter<Adapter.MyHoder> {

    /**
     * Items shown in order. Positions from RecyclerView index straight into this list, and
     * getItemCount reports its size, so any change to it has to be followed by a notify call on
     * the adapter.
     */
    public final List<Model> list;
    @SuppressLint("StaticFieldLeak")
    public final Context context;
    /**
     * Passed as the parent when inflating child rows. With attachToRoot false, the rows stay
     * detached until addView puts them into their section.
     */
    public final ViewGroup nullParent = null;
    /**
     * Set false by the first bind and never set back to true, so a later bind, including a rebind
     * after a data change, keeps whatever toggle each item already holds.
     */
    public boolean firstTime = true;


    public Adapter(List<Model> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public MyHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the card to its parent itself. The
        // parent is still passed so the card's layout params resolve against it.
        return new MyHoder(LayoutInflater.from(context).inflate(R.layout.recycler_scoreboard, parent, false));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHoder holder, int position) {
        Model item = list.get(position);

        holder.team_name.setText(item.team_name);
        holder.team_score.setText(item.team_score);
        holder.total.setText(item.total);
        holder.ytb.setText(item.ytb);
        holder.batting_or_not.setText(item.ytb_label);
        holder.extras.setText(item.extras);

        // only the first bind decides whether the details start expanded
        if (firstTime) {
            firstTime = false;
            // The first bind expands its item only when that item is the last in the list. In a
            // one-item list the single card starts open; in a three-item list first bound at
            // position 0, that card starts collapsed.
            if ((list.size() - 1) == position) {
                item.toggle = true;
                holder.data_layout.setVisibility(View.VISIBLE);
            } else {
                item.toggle = false;
                holder.data_layout.setVisibility(View.GONE);
            }
        }
        // A recycled holder shows the expanded state of the item now bound to it.
        holder.data_layout.setVisibility(item.toggle ? View.VISIBLE : View.GONE);

        // A new listener replaces the old one on every bind, so a click always flips the item
        // currently bound to this holder. The flag is written to the item, so the choice survives
        // scrolling away and back.
        holder.toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.toggle) {
                    item.toggle = false;
                    holder.data_layout.setVisibility(View.GONE);
                } else {
                    item.toggle = true;
                    holder.data_layout.setVisibility(View.VISIBLE);
                }
            }
        });

        try {

            // The holder may come from another item, so rows added by an earlier bind are removed
            // first. Without this, rows would pile up across binds. The batsmen and bowler
            // sections do the same.
            holder.fow_layout.removeAllViewsInLayout();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
            // Rows 0 to fow_limit-1 are read from the arrays. A limit above their length of 11
            // throws, and the catch keeps only the rows added before that point.
            for (int i=0; i<(item.fow_limit); i++) {
                View view = inflater.inflate(R.layout.recycler_fow, nullParent, false);
                TextView name = view.findViewById(R.id.name);
                TextView score = view.findViewById(R.id.score);
                TextView over = view.findViewById(R.id.over);
                name.setText(item.fow_name[i]);
                score.setText(item.fow_score[i]);
                over.setText(item.fow_over[i]);
                holder.fow_layout.addView(view);
            }

        } catch (Exception ignored) {
        }

        try {

            holder.batsmen_layout.removeAllViewsInLayout();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
            for (int i = 0; i<(item.batsmen_limit); i++) {
                View view = inflater.inflate(R.layout.recycler_batting, nullParent, false);
                TextView name = view.findViewById(R.id.batsman_name);
                TextView runs = view.findViewById(R.id.batsman_run);
                TextView balls = view.findViewById(R.id.batsman_bowl);
                TextView fours = view.findViewById(R.id.batsman_4s);
                TextView sixes = view.findViewById(R.id.batsman_6s);
                TextView sr = view.findViewById(R.id.batsman_sr);
                TextView out_or_not = view.findViewById(R.id.out_or_not);

                // Each batsman entry holds the name and the dismissal text, split at the first
                // newline: "Name\nnot out" shows "Name" in one view and "not out" in another. An
                // entry with no newline makes indexOf return -1, substring throws, and this row
                // and every later one are dropped.
                @SuppressLint("SetTextI18n") String full_name = item.batsmen_name[i].substring(0, item.batsmen_name[i].indexOf("\n"));
                @SuppressLint("SetTextI18n") String out_status = item.batsmen_name[i].substring(1 + item.batsmen_name[i].indexOf("\n"));

                name.setText(full_name);
                runs.setText(item.batsmen_runs[i]);
                balls.setText(item.batsmen_balls[i]);
                fours.setText(item.batsmen_fours[i]);
                sixes.setText(item.batsmen_sixes[i]);
                out_or_not.setText(out_status);

                // Strike rate is runs per 100 balls: 45 runs from 30 balls gives 150.00. Runs or
                // balls text that is not a number throws NumberFormatException and ends the
                // section. The decimal separator follows the device locale.
                @SuppressLint("DefaultLocale") String temp = String.format(Locale.getDefault(), "%.2f", (Float.parseFloat(item.batsmen_runs[i])/Float.parseFloat(item.batsmen_balls[i]))*100);
                sr.setText(temp);
                holder.batsmen_layout.addView(view);

            }

        } catch (Exception ignored) {
        }

        try {

            holder.bowler_layout.removeAllViewsInLayout();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
            for( int i=0; i<(item.bowler_limit); i++) {

                View view = inflater.inflate(R.layout.recycler_bowling, nullParent, false);
                TextView name = view.findViewById(R.id.bowler_name);
                TextView over = view.findViewById(R.id.bowler_over);
                TextView maiden = view.findViewById(R.id.bowler_maiden);
                TextView run = view.findViewById(R.id.bowler_run);
                TextView bowler_wicket = view.findViewById(R.id.bowler_wicket);
                TextView eco = view.findViewById(R.id.bowler_eco);

                name.setText(item.bowler_name[i]);
                over.setText(item.bowler_overs[i]);
                maiden.setText(item.bowler_maiden[i]);
                run.setText(item.bowler_runs[i]);
                bowler_wicket.setText(item.bowler_wicket[i]);

                // Economy is runs per over, the overs text read as overs.balls: 30 runs over "4"
                // gives "7.50", 22 over "3.4" (3 overs and 4 balls) gives "6.00". A parse failure
                // drops this row and later ones.
                String[] overs_balls = item.bowler_overs[i].split("\\.");
                float overs = Float.parseFloat(overs_balls[0]) + (overs_balls.length > 1 ? Float.parseFloat(overs_balls[1]) / 6 : 0);
                @SuppressLint("DefaultLocale") String temp = String.format(Locale.getDefault(), "%.2f", (Float.parseFloat(item.bowler_runs[i])/overs));
                eco.setText(temp);
                holder.bowler_layout.addView(view);

            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Holds the card's views, found once when the card is inflated, so binds skip the lookups. As
     * a non-static inner class, each holder also keeps a reference to its adapter.
     */
    public class MyHoder extends RecyclerView.ViewHolder {

        public final TextView team_name;
        public final TextView team_score;
        public final TextView extras;
        public final TextView total;
        public final TextView ytb;
        public final TextView batting_or_not;
        public final LinearLayout batsmen_layout;
        public final LinearLayout bowler_layout;
        public final RelativeLayout toggle;
        public final LinearLayout fow_layout;
        public final LinearLayout data_layout;

        /**
         * Private, so holders are created only by the enclosing adapter in onCreateViewHolder.
         */
        private MyHoder(@NonNull View itemView) {
            super(itemView);

            team_name = itemView.findViewById(R.id.team_name);
            team_score = itemView.findViewById(R.id.team_score);
            extras = itemView.findViewById(R.id.extras);
            total = itemView.findViewById(R.id.total);
            ytb = itemView.findViewById(R.id.ytb);
            batting_or_not = itemView.findViewById(R.id.batting_or_not);
            batsmen_layout  = itemView.findViewById(R.id.batsmen_layout);
            bowler_layout = itemView.findViewById(R.id.bowler_layout);
            fow_layout = itemView.findViewById(R.id.fow_layout);
            data_layout = itemView.findViewById(R.id.data_layout);
            toggle = itemView.findViewById(R.id.toggle);
        }

    }

}
