/*
 * Binds a RecyclerView of short text values, each drawn on a circle background chosen by the
 * value. "4", "6" and "W" each get their own drawable, 1, 2, 3 and 5 share one, and every other
 * value gets a fallback. Each row's single TextView is looked up once, in its view holder.
 */
package com.oblario.bangladesh.l6b_utilities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.oblario.bangladesh.R;

import java.util.List;

public class Adapter extends RecyclerView.Adapter<Adapter.MyHoder> {

    public final List<Model> list;
    public final Context context;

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
        Model model = list.get(position);

        holder.value.setText(model.value);


        // matches compares the whole string, so "4" picks the 4 circle, but "14" or "4 " falls
        // through. "0", an empty value or any other text ends up on the default circle.
        if (model.value.matches("4")) {
            holder.value.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_4));
        } else if (model.value.matches("6")) {
            holder.value.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_6));
        } else if (model.value.matches("W")) {
            holder.value.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_wicket));
        } else if (model.value.matches("1") | model.value.matches("2") | model.value.matches("3") | model.value.matches("5")) {
            holder.value.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_others));
        } else {
            holder.value.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_l6b));
        }

    }

    @NonNull
    @Override
    public MyHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.recycler_l6b, parent, false);
        return new MyHoder(v);
    }

    /**
     * Caches the value TextView so that binding does not search the row again.
     */
    public class MyHoder extends RecyclerView.ViewHolder {
        public final TextView value;

        private MyHoder(@NonNull View itemView) {
            super(itemView);
            value = itemView.findViewById(R.id.value);
        }
    }


}
