/*
 * Shows a list of news items: onCreateView inflates the layout, stores the RecyclerView and
 * ProgressBar, wires a share button, and calls Init. Init hands a loadNews task to a one-shot
 * executor, which registers one Firebase read of the first five "News" children. The reply turns
 * each child into a Model, fills the shared list_news, binds a new Adapter to the RecyclerView,
 * and hides the progress bar; on failure it hides the bar and shows a toast. recycler and progress
 * must be set before Init runs, because the callbacks write to them.
 */
package com.oblario.bangladesh.main_fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblario.bangladesh.R;
import com.oblario.bangladesh.news_utilities.News_Utilities.Adapter;
import com.oblario.bangladesh.news_utilities.News_Utilities.Model;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class News extends Fragment {

    @NonNull
    public final List<Model> list_news=new ArrayList<>();
    public RecyclerView recycler;
    public ProgressBar progress;

    public News() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main_news, container, false);

        recycler=v.findViewById(R.id.recycler);

        progress=v.findViewById(R.id.progress);

        // Runs only after recycler and progress are assigned, since the reply callbacks use both
        // fields.
        Init();

        View share = v.findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                Intent share=new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT,getString(R.string.app_name)+"\n\nWorlds Fastest Cricket Live Line App\n\nAvailable on Play Store for Free\n\nhttps://play.google.com/store/apps/details?id=com.oblario.diamondexchangepakistan");
                share.setType("text/plain");
                share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(share);

            }
        });

        return v;
    }

    /**
     * Loads only when called on the main thread, and from any other thread nothing is fetched.
     * Each call creates a new single-thread executor, shut down once it has run.
     */
    private void Init(){
        loadNews loadNews=new loadNews();
        // Compares the main looper's thread with the current one; onCreateView normally runs on
        // the main thread, so the fetch is started.
        if(Looper.getMainLooper().getThread()==Thread.currentThread()){
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(loadNews);
            // shutdown lets the task already queued finish and then ends the executor's thread.
            executor.shutdown();
        }
    }

    /**
     * Executed as a Runnable by the executor, so run is called directly on the executor's thread
     * rather than through Thread.start.
     */
    public class loadNews extends Thread{

        @Override
        public void run(){
            // limitToFirst(5) caps the result at five children in the query's order; with eight
            // stored children, only the first five become list items.
            FirebaseDatabase.getInstance().getReference("News").limitToFirst(5)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            // Clearing first keeps a repeated reply from adding the same items
                            // twice.
                            list_news.clear();
                            for (DataSnapshot data : dataSnapshot.getChildren()) {
                                Model model = new Model();

                                // Every item is tagged with the fixed origin "home".
                                model.from = "home";
                                // String.valueOf turns a missing child into the text "null", so
                                // absent fields appear as that word rather than failing.
                                model.title = String.valueOf(data.child("t").getValue());
                                model.summary = String.valueOf(data.child("s").getValue());
                                model.content = String.valueOf(data.child("c").getValue());
                                model.image = String.valueOf(data.child("i").getValue());

                                list_news.add(model);
                            }

                            // A new adapter and layout manager are set on each reply, replacing
                            // whatever the RecyclerView had.
                            Adapter adapter = new Adapter(list_news,getActivity());
                            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                            recycler.setNestedScrollingEnabled(false);
                            ViewCompat.setNestedScrollingEnabled(recycler,false);
                            recycler.setLayoutManager(layoutManager);
                            recycler.setItemAnimator(new DefaultItemAnimator());
                            recycler.setAdapter(adapter);
                            // The list becomes visible and the progress bar is hidden only once
                            // data has arrived.
                            recycler.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                            progress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            // On failure the bar is hidden but the list is not made visible, and
                            // the toast needs an attached activity as its context.
                            progress.setVisibility(View.GONE);
                            if (getActivity() != null) Toast.makeText(getActivity(), "Problem with your connection, restart app to see news.", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

}
