/*
 * Binds a list of key/value Model entries to table rows in a RecyclerView. onCreateViewHolder
 * inflates recycler_info into a MyHoder, which finds its key and value TextViews and its TableRow
 * once. onBindViewHolder then fills them from the entry at that position and stripes the row. The
 * adapter keeps the caller's list by reference, and getItemCount reads its size on each call.
 */
package com.oblario.bangladesh.live_line_fragments.Info_Utilities;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oblario.bangladesh.R;

import java.util.List;

public class Adapter extends RecyclerView.Adapter<Adapter.MyHoder>  {

    public final Context context;
    public final List<Model> list;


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

        holder.keyView.setText(model.key);
        holder.valueView.setText(model.value);

        // Odd rows (1, 3, 5, ...) get a white tint at alpha 0x0d, about 5%, to stripe the table.
        // Even rows are cleared, as a recycled holder may carry an odd row's tint.
        if(position%2==1) holder.rowLayout.setBackgroundColor(Color.parseColor("#0dffffff"));
        else holder.rowLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    @NonNull
    @Override
    public MyHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_info, parent, false);
        return new MyHoder(view);
    }




    public class MyHoder extends RecyclerView.ViewHolder {

        public final TextView keyView;
        public final TextView valueView;

        public final TableRow rowLayout;

        private MyHoder(@NonNull View itemView) {
            super(itemView);
            keyView = itemView.findViewById(R.id.key);
            valueView = itemView.findViewById(R.id.value);
            // rowLayout is the view whose background onBindViewHolder stripes.
            rowLayout = itemView.findViewById(R.id.main_layout);
        }

    }
}
