/*
 * Feeds a ViewPager with one inflated match card per Model in the list it is given, filling
 * series, match number, team names, HTML scores, overs, a live badge, a footer line and two logos.
 * Each card is added to the container when it is instantiated and removed when it is destroyed.
 * The page key is the card view itself, which isViewFromObject relies on. Tapping a card starts
 * Live_Line with the match id, a title, type, live flag, names and logos as intent extras.
 */
package com.oblario.bangladesh.featured_utilities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.oblario.bangladesh.Live_Line;
import com.oblario.bangladesh.R;

import java.util.List;

public class Adapter extends PagerAdapter {

    /**
     * Used to inflate pages, load logos with Glide and start the detail activity, so it has to
     * stay usable for as long as the pager shows pages.
     */
    public Context context;
    /**
     * Items are read by position in instantiateItem, and the list's size is the page count.
     */
    public List<Model> data;
    public ProgressDialog dialog;

    public Adapter(@NonNull List<Model> data, Context context) {
        this.context = context;
        this.data = data;
        InitAd();
    }

    /**
     * Builds a progress dialog with a loading message that back presses cannot dismiss, because it
     * is not cancelable.
     */
    private void InitAd() {
        dialog = new ProgressDialog(context);
        dialog.setMessage("Loading Data, Please Wait.");
        dialog.setCancelable(false);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false so inflate returns the card itself rather than the container; the
        // card is attached by the addView call just before returning.
        @SuppressLint("InflateParams")
        View view = layoutInflater.inflate(R.layout.recycler_featured, container, false);

        Model model = data.get(position);

        TextView series = view.findViewById(R.id.series);
        final TextView team_1 = view.findViewById(R.id.team_1);
        final TextView team_2 = view.findViewById(R.id.team_2);
        final TextView extra_bottom = view.findViewById(R.id.extra_bottom);
        final TextView team_1_score = view.findViewById(R.id.team_1_score);
        final TextView team_2_score = view.findViewById(R.id.team_2_score);
        final TextView team_1_overs = view.findViewById(R.id.team_1_overs);
        final TextView team_2_overs = view.findViewById(R.id.team_2_overs);
        TextView live = view.findViewById(R.id.live);
        TextView match_no = view.findViewById(R.id.match_no);
        LinearLayout layout = view.findViewById(R.id.layout);
        final ImageView team_1_logo = view.findViewById(R.id.team_1_logo);
        final ImageView team_2_logo = view.findViewById(R.id.team_2_logo);

        series.setText(model.series);
        // Html.fromHtml parses each score string as HTML, so markup such as bold tags inside it is
        // shown as styled text.
        team_1_score.setText(Html.fromHtml(model.team_1_score),TextView.BufferType.SPANNABLE);
        team_2_score.setText(Html.fromHtml(model.team_2_score),TextView.BufferType.SPANNABLE);
        match_no.setText(model.match_no);
        team_1.setText(model.nickname_1);
        team_2.setText(model.nickname_2);

        // A ball count that is missing or not a whole number stays 0 and shows as "0.0 Overs". For
        // example, 23 balls gives 23 / 6 = 3 and 23 % 6 = 5, shown as "3.5 Overs".
        int overs_1 = 0, overs_2 = 0;
        try {
            overs_1 = Integer.parseInt(model.team_1_overs);
        } catch (Exception ignored) {
        }
        try {
            overs_2 = Integer.parseInt(model.team_2_overs);
        } catch (Exception ignored) {
        }

        // Overs arrive as a ball count and are shown as "overs.balls"
        team_1_overs.setText((overs_1 / 6) + "." + (overs_1 % 6) + " Overs");
        team_2_overs.setText((overs_2 / 6) + "." + (overs_2 % 6) + " Overs");

        // matches needs the whole string to be "1", so only "1" shows the badge; "0", "10" or any
        // other value hides it.
        live.setVisibility(model.live.matches("1") ? View.VISIBLE : View.GONE);


        extra_bottom.setText(model.extra_text);

        // Each logo load has its own try block, so a failure for one team still lets the other
        // load, and the app logo is shown as the placeholder while an image loads.
        try {
            Glide.with(context)
                    .load(model.team_1_logo)
                    .centerCrop()
                    .placeholder(context.getDrawable(R.drawable.logo))
                    .into(team_1_logo);
        } catch (Exception ignored) {
        }
        try {
            Glide.with(context)
                    .load(model.team_2_logo)
                    .centerCrop()
                    .placeholder(context.getDrawable(R.drawable.logo))
                    .into(team_2_logo);
        } catch (Exception ignored) {
        }


        // The listener captures this position's model, so the extras always describe the card that
        // was tapped. The title joins the two nicknames, for example "A vs B".
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the stored context is not an
        // activity.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Live_Line.class);
                intent.putExtra("id_match", model.match_id);
                intent.putExtra("title", model.nickname_1 + " vs " + model.nickname_2);
                intent.putExtra("from", "live_line");
                intent.putExtra("type", model.type);
                intent.putExtra("live", model.live);
                intent.putExtra("nickname_1_txt", model.nickname_1);
                intent.putExtra("nickname_2_txt", model.nickname_2);
                intent.putExtra("team_1_txt", model.team_1);
                intent.putExtra("team_2_txt", model.team_2);
                intent.putExtra("team_1_logo_txt", model.team_1_logo);
                intent.putExtra("team_2_logo_txt", model.team_2_logo);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            }
        });

        // The same view is added to the container and returned as the page key, and destroyItem
        // casts that key back to View to remove it.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object view) {
        container.removeView((View) view);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Pages are matched by identity because instantiateItem returns the view itself as its
        // key.
        return view == object;
    }
}
