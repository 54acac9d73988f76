/*
 * Binds a list of series records to RecyclerView rows and fills each row with the series name, its
 * date range and a month heading. The heading is built by parsing the start date. It is hidden
 * when the item before it falls in the same month, so when the list is ordered by start date,
 * consecutive rows share one heading. Tapping a row opens the Series screen with the series name
 * and id as extras.
 */
package com.oblario.bangladesh.more_activities.browse_series_utlities;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oblario.bangladesh.R;
import com.oblario.bangladesh.Series;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Adapter extends RecyclerView.Adapter<Adapter.MyHoder> {

    public final Context context;
    /**
     * Rows are read from this list by position, so any change to it shows only after the caller
     * notifies the adapter.
     */
    public final List<Model> list;

    public Adapter(List<Model> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public MyHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.recycler_more_series, parent, false);
        return new MyHoder(view);

    }




    @Override
    public void onBindViewHolder(@NonNull MyHoder holder, int position) {
        final Model model = list.get(position);


        try {

            // Start dates must match "dd MMM yyyy" in the default locale; for example, "05 Mar
            // 2021" becomes the heading "March, 2021". A ParseException skips all of the heading
            // setup and leaves the heading's text and visibility as they were on the recycled
            // holder.
            SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
            Date mDate = format.parse(model.starting_time);
            SimpleDateFormat actualFormat = new SimpleDateFormat("MMMM, yyyy", Locale.getDefault());
            String actualDateFormat = actualFormat.format(mDate);

            // The month header is only shown when it differs from the previous item's month
            try {
                // At position 0 this lookup throws, and the catch below shows the heading. An
                // unparsable previous date also lands there.
                Model previous = list.get(position - 1);
                SimpleDateFormat previousFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                Date previousDate = previousFormat.parse(previous.starting_time);
                SimpleDateFormat previousMonthFormat = new SimpleDateFormat("MMMM, yyyy", Locale.getDefault());
                String previousMonth = previousMonthFormat.format(previousDate);

                // The comparison uses the formatted month-and-year strings, so the same month in
                // different years still counts as different.
                if (actualDateFormat.matches(previousMonth)) {
                    holder.monthText.setVisibility(View.GONE);
                } else {
                    holder.monthText.setVisibility(View.VISIBLE);
                }

            } catch (Exception ignored) {
                holder.monthText.setVisibility(View.VISIBLE);
            }

            // On a successful parse the text is set even when the heading is hidden.
            holder.monthText.setText(actualDateFormat);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The raw strings are shown as given, for example "05 Mar 2021 - 20 Mar 2021".
        holder.dateText.setText(model.starting_time + " - " + model.ending_time);
        holder.seriesName.setText(model.name);


        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(context, Series.class);
                intent.putExtra("name", model.name);
                intent.putExtra("id", model.id);
                // NEW_TASK is required when the adapter's context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            }
        });


    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the four row views once for each inflated layout, so binding does not repeat the
     * findViewById calls.
     */
    public class MyHoder extends RecyclerView.ViewHolder {
        public final TextView seriesName;
        public final TextView monthText;
        public final TextView dateText;
        public final RelativeLayout mainLayout;

        public MyHoder(@NonNull View itemView) {
            super(itemView);

            mainLayout = itemView.findViewById(R.id.main_layout);
            seriesName = itemView.findViewById(R.id.series);
            monthText = itemView.findViewById(R.id.month);
            dateText = itemView.findViewById(R.id.date);

        }
    }


}
