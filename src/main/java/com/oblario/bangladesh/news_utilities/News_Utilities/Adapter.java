/*
 * Binds news items to RecyclerView rows that show a title, summary and image. Tapping a row opens
 * the Details screen, passing the title, image and full content under the keys that Details reads.
 * Images load through Glide into each holder's image view, and any exception thrown while starting
 * a load is ignored. A helper turns "dd/MM/yyyy kk:mm" timestamps into relative phrases with
 * PrettyTime.
 */
package com.oblario.bangladesh.news_utilities.News_Utilities;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.oblario.bangladesh.R;
import com.oblario.bangladesh.news_utilities.Details;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.ocpsoft.prettytime.PrettyTime;

public class Adapter extends RecyclerView.Adapter<Adapter.MyHoder> {

    public final Context context;
    public final List<Model> list;

    public Adapter(List<Model> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public MyHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.recycler_news, parent, false);
        return new MyHoder(view);

    }

    /**
     * kk is the 1–24 hour field, so "05/03/2021 14:30" parses to that moment and is phrased
     * relative to now, for example "3 hours ago". Any failure, including null input, returns an
     * empty string.
     */
    private String getDate(String date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy kk:mm", Locale.getDefault());
            Date date1 = sdf.parse(date);
            PrettyTime prettyTime = new PrettyTime(Locale.getDefault());
            return prettyTime.format(date1);
        } catch (Exception ignored) {

        }
        return "";
    }


    @Override
    public void onBindViewHolder(@NonNull MyHoder holder, int position) {
        final Model model = list.get(position);

        holder.titleText.setText(model.title);
        holder.summaryText.setText(model.summary);

        try {
            // On a recycled holder this starts a new load into the same view, which replaces the
            // request made for the earlier item.
            Glide.with(context).load(model.image).into(holder.imageView);
        } catch (Exception ignored) { }




        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // NEW_TASK lets the launch work from a non-Activity context.
                Intent in = new Intent(context, Details.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                in.putExtra("title", model.title);
                in.putExtra("image", model.image);
                in.putExtra("content", model.content);
                context.startActivity(in);

            }
        });


    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the row views once for each inflated layout, so binding reuses them.
     */
    public class MyHoder extends RecyclerView.ViewHolder {
        public final TextView titleText;
        public final TextView summaryText;
        public final RelativeLayout mainLayout;
        public final ImageView imageView;

        public MyHoder(@NonNull View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.title);
            summaryText = itemView.findViewById(R.id.summary);
            mainLayout = itemView.findViewById(R.id.main_layout);
            imageView = itemView.findViewById(R.id.image);
            FrameLayout adContainerView = itemView.findViewById(R.id.ad_placeholder);
        }
    }


}
