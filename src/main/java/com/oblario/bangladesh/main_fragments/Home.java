/*
 * Fills the home screen from Firebase: featured and live match carousels from the liveMatches
 * node, plus a short news list. onViewCreated starts a loadFeatured, then load() starts another
 * loadFeatured and a loadLive, each on a single-thread executor; each task registers a one-shot
 * query ordered by date. The loadFeatured callback fills list_featured, sets the featured pager
 * and reveals data_layout, and only then queues loadNews, so news depends on the featured query
 * succeeding. loadLive fills list_live with status "1" matches for the second pager. The toggle
 * picks which pager and dot indicator are shown.
 */
package com.oblario.bangladesh.main_fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import belka.us.androidtoggleswitch.widgets.BaseToggleSwitch;
import belka.us.androidtoggleswitch.widgets.ToggleSwitch;

import com.oblario.bangladesh.MainActivity;
import com.oblario.bangladesh.R;
import com.oblario.bangladesh.featured_utilities.Model;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Home extends Fragment {

    public RelativeLayout data_layout;
    public ScrollView scrollView;
    public ProgressBar progress;
    /**
     * viewPager shows list_featured and viewPager_live shows list_live; the toggle listener keeps
     * exactly one of them, with its dot indicator, visible.
     */
    public ViewPager viewPager, viewPager_live;
    public RecyclerView recycler_news;
    public ToggleSwitch live;
    /**
     * Reused across loads: each callback clears it before refilling, so the featured query that
     * runs twice per view creation does not leave duplicate entries.
     */
    @NonNull
    public final List<Model> list_featured=new ArrayList<>();
    @NonNull
    public final List<Model> list_live=new ArrayList<>();
    /**
     * Filled by loadNews from the News node and handed to the news adapter.
     */
    public final List<com.oblario.bangladesh.news_utilities.News_Utilities.Model> list_news=new ArrayList<>();
    public DotsIndicator tab_layout,tab_layout_live;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_home,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // Queued before the views below are looked up; the query result only arrives in a later
        // callback, after this method has assigned the view fields.
        loadFeatured lf= new loadFeatured();
        // The task is queued only when the caller is the main thread; called from any other
        // thread, nothing runs.
        if(Looper.getMainLooper().getThread() == Thread.currentThread()){
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(lf);
            executor.shutdown();
        }

        live=v.findViewById(R.id.live);
        viewPager=v.findViewById(R.id.view_pager);
        viewPager_live=v.findViewById(R.id.view_pager_live);
        progress=v.findViewById(R.id.progress);
        recycler_news=v.findViewById(R.id.recycler_news);
        data_layout=v.findViewById(R.id.data_layout);
        scrollView=v.findViewById(R.id.scrollView);
        tab_layout=v.findViewById(R.id.tab_layout);
        tab_layout_live=v.findViewById(R.id.tab_layout_live);

        v.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT,getString(R.string.app_name)+"\n\nWorlds Fastest Cricket Live Line App\n\nAvailable on Play Store for Free\n\nhttps://play.google.com/store/apps/details?id=com.oblario.diamondexchangepakistan");
                shareIntent.setType("text/plain");
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(shareIntent);
            }
        });

        // load() queues a second loadFeatured together with loadLive, so the featured query is
        // issued twice.
        load();

        live.setOnToggleSwitchChangeListener(new BaseToggleSwitch.OnToggleSwitchChangeListener() {
            @Override
            public void onToggleSwitchChangeListener(int position, boolean isChecked) {
                // Reads the switch's checked position instead of the callback arguments; position
                // 0 shows the featured pager and its dots, and any other position shows the live
                // pair.
                if (live.getCheckedTogglePosition() == 0) {
                    viewPager.setVisibility(View.VISIBLE);
                    viewPager_live.setVisibility(View.GONE);
                    tab_layout_live.setVisibility(View.GONE);
                    tab_layout.setVisibility(View.VISIBLE);
                } else {
                    viewPager_live.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.GONE);
                    tab_layout.setVisibility(View.GONE);
                    tab_layout_live.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Both tasks share one single-thread executor, so loadFeatured registers its query before
     * loadLive; shutdown lets the queued tasks finish but accepts no new ones. Any exception while
     * creating or queuing them is caught and ignored.
     */
    private void load() {
        try{
            loadFeatured loadFeatured= new Home.loadFeatured();
            loadLive loadLive=new Home.loadLive();
            if(Looper.getMainLooper().getThread() == Thread.currentThread()){
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(loadFeatured);
                executor.execute(loadLive);
                executor.shutdown();
            }
        }catch (Exception e){}
    }

    /**
     * Extends Thread but is only handed to an executor as a Runnable; run() just registers a
     * single-value listener, and the real work happens in its callback.
     */
    public class loadNews extends Thread{

        private loadNews() {}

        @Override
        public void run() {
            // limitToFirst(5) yields at most the first five children, in key order.
            FirebaseDatabase.getInstance().getReference("News").limitToFirst(5).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    list_news.clear();
                    for (DataSnapshot data : snapshot.getChildren()) {
                        com.oblario.bangladesh.news_utilities.News_Utilities.Model model=new com.oblario.bangladesh.news_utilities.News_Utilities.Model();
                        model.from = "home";
                        // String.valueOf turns a missing child into the text "null", which is then
                        // stored as the field value.
                        model.title = String.valueOf(data.child("t").getValue());
                        model.summary = String.valueOf(data.child("s").getValue());
                        model.content = String.valueOf(data.child("c").getValue());
                        model.image = String.valueOf(data.child("i").getValue());
                        list_news.add(model);
                    }

                    final RecyclerView.Adapter<com.oblario.bangladesh.news_utilities.News_Utilities.Adapter.MyHoder> adapter = new com.oblario.bangladesh.news_utilities.News_Utilities.Adapter(list_news,getActivity());
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                    // Nested scrolling is turned off so the list moves with the enclosing
                    // ScrollView instead of scrolling on its own.
                    recycler_news.setNestedScrollingEnabled(false);
                    ViewCompat.setNestedScrollingEnabled(recycler_news, false);
                    recycler_news.setLayoutManager(layoutManager);
                    recycler_news.setItemAnimator(new DefaultItemAnimator());
                    recycler_news.setAdapter(adapter);
                    recycler_news.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();

                    // data_layout was already revealed by loadFeatured before it queued this task,
                    // so showing it again changes nothing.
                    progress.setVisibility(View.GONE);
                    data_layout.setVisibility(View.VISIBLE);
                    // A fragment detached before the data arrives has no activity to animate. The
                    // cast requires the host to be MainActivity.
                    scrollView.smoothScrollTo(0,0);
                    if (getActivity() != null) ((MainActivity) getActivity()).animate();
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });

        }
    }

    /**
     * Has the same shape as loadNews: it reads liveMatches once, ordered by the date child, so
     * children arrive in ascending date order.
     */
    public class loadLive extends Thread{

        private loadLive() {}

        @Override
        public void run() {
            // Lowers the priority of the executor thread; only the listener registration runs on
            // it.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            Firebase db = new Firebase("https://YOUR_FIREBASE_PROJECT.firebaseio.com/liveMatches/");
            db.orderByChild("date").addListenerForSingleValueEvent(new com.firebase.client.ValueEventListener() {
                @Override
                public void onDataChange(@NonNull com.firebase.client.DataSnapshot postSnapshot) {
                    // A fragment that has left its activity has nothing left to show.
                    if (getActivity() == null) return;
                    String team_1_score;
                    String team_2_score;
                    String team_1_overs;
                    String team_2_overs;

                    // Cleared on every result, so a repeated load replaces the list instead of
                    // appending to it.
                    list_live.clear();

                    for (com.firebase.client.DataSnapshot data : postSnapshot.getChildren()) {
                        try {
                            Model model = new Model();

                            String inning = String.valueOf(data.child("inning").getValue());
                            String type = String.valueOf(data.child("type").getValue());
                            String status=String.valueOf(data.child("status").getValue());

                            // matches("1") needs the whole value to be exactly "1", so values such
                            // as "10", or a missing status read as "null", skip the match.
                            if(status.matches("1")){
                                // In the second innings of type 0 the sides swap: team 1 takes
                                // score2, wicket2 and ballsdone2, and team 2 takes the unsuffixed
                                // fields. For example, score 120, wicket 3, score2 85 and wicket2
                                // 1 give team_1_score "85/1" and team_2_score "120/3"; in every
                                // other case team_1_score would be "120/3".
                                if ((inning.trim().equals("2")) && (type.equals("0"))) {
                                    team_1_score = (data.child("score2").getValue()) + "/" + (data.child("wicket2").getValue());
                                    team_2_score = (data.child("score").getValue()) + "/" + (data.child("wicket").getValue());
                                    team_1_overs = String.valueOf(data.child("ballsdone2").getValue());
                                    team_2_overs = String.valueOf(data.child("ballsdone").getValue());
                                } else {
                                    team_1_score = (data.child("score").getValue()) + "/" + (data.child("wicket").getValue());
                                    team_2_score = (data.child("score2").getValue()) + "/" + (data.child("wicket2").getValue());
                                    team_1_overs = String.valueOf(data.child("ballsdone").getValue());
                                    team_2_overs = String.valueOf(data.child("ballsdone2").getValue());
                                }

                                model.team_1_score = team_1_score;
                                model.team_2_score = team_2_score;
                                model.team_1_overs = team_1_overs;
                                model.team_2_overs = team_2_overs;
                                model.team_1_logo = String.valueOf(data.child("flag1").getValue());
                                model.team_2_logo = String.valueOf(data.child("flag2").getValue());
                                model.nickname_1 = String.valueOf(data.child("t1").getValue());
                                model.nickname_2 = String.valueOf(data.child("t2").getValue());
                                model.team_1 = String.valueOf(data.child("team1").getValue());
                                model.team_2 = String.valueOf(data.child("team2").getValue());
                                model.match_id = String.valueOf(data.getKey());
                                model.live = status;
                                model.series = String.valueOf(data.child("series_name").getValue());
                                model.target = String.valueOf(data.child("target").getValue());
                                model.extra_text = String.valueOf(data.child("comment").getValue());
                                model.date_time = String.valueOf(data.child("date").getValue());
                                model.match_no = String.valueOf(data.child("match_number").getValue());
                                // A missing order, or a type that is not numeric, throws
                                // NumberFormatException; the catch below drops only that match and
                                // the loop goes on.
                                model.id = Integer.parseInt(String.valueOf(data.child("order").getValue()));
                                model.type = Integer.parseInt(type);

                                // status has already matched "1" above, so this branch always sets
                                // 1 here.
                                if(status.matches("1")){
                                    model.live_for_sort = 1;
                                }else{
                                    model.live_for_sort = 0;
                                }

                                list_live.add(model);
                            }
                        }catch (Exception e){

                        }
                    }

                    // Every entry here has live_for_sort 1, so the comparator always returns 0,
                    // and the stable sort keeps the date order from the query.
                    try{
                        // live matches first
                        Collections.sort(list_live, new Comparator<Model>() {
                            @Override
                            public int compare(Model p1, Model p2) {
                                return Integer.compare(p2.live_for_sort, p1.live_for_sort);
                            }
                        });
                    }catch (Exception e){}

                    // A new adapter is built over the shared list on each result, and the dot
                    // indicator is rebound only after the pager has its adapter.
                    PagerAdapter adapter = new com.oblario.bangladesh.featured_utilities.Adapter(list_live, getActivity());
                    viewPager_live.setAdapter(adapter);
                    tab_layout_live.setViewPager(viewPager_live);
                    adapter.notifyDataSetChanged();

                    scrollView.smoothScrollTo(0,0);
                }
                // A successful load here never hides the progress bar; only a cancelled query
                // does.
                @Override
                public void onCancelled(FirebaseError firebaseError) {
                    progress.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Runs the same query as loadLive but keeps every match whatever its status, and it also ends
     * the loading state and starts the news load.
     */
    public class loadFeatured extends Thread{

        private loadFeatured() {}

        @Override
        public void run() {

            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            Firebase db = new Firebase("https://YOUR_FIREBASE_PROJECT.firebaseio.com/liveMatches/");
            db.orderByChild("date").addListenerForSingleValueEvent(new com.firebase.client.ValueEventListener() {
                @Override
                public void onDataChange(@NonNull com.firebase.client.DataSnapshot postSnapshot) {
                    // A fragment that has left its activity has nothing left to show.
                    if (getActivity() == null) return;
                    String team_1_score;
                    String team_2_score;
                    String team_1_overs;
                    String team_2_overs;

                    // Cleared first, so the two loadFeatured runs each rebuild the list instead of
                    // adding to it.
                    list_featured.clear();

                    for (com.firebase.client.DataSnapshot data : postSnapshot.getChildren()) {
                        try {
                            Model model = new Model();
                            String inning = String.valueOf(data.child("inning").getValue());
                            String type = String.valueOf(data.child("type").getValue());
                            // Same innings-2, type-0 side swap as in loadLive.
                            if ((inning.trim().equals("2")) && (type.equals("0"))) {
                                team_1_score = (data.child("score2").getValue()) + "/" + (data.child("wicket2").getValue());
                                team_2_score = (data.child("score").getValue()) + "/" + (data.child("wicket").getValue());
                                team_1_overs = String.valueOf(data.child("ballsdone2").getValue());
                                team_2_overs = String.valueOf(data.child("ballsdone").getValue());
                            } else {
                                team_1_score = (data.child("score").getValue()) + "/" + (data.child("wicket").getValue());
                                team_2_score = (data.child("score2").getValue()) + "/" + (data.child("wicket2").getValue());
                                team_1_overs = String.valueOf(data.child("ballsdone").getValue());
                                team_2_overs = String.valueOf(data.child("ballsdone2").getValue());
                            }
                            model.team_1_score = team_1_score;
                            model.team_2_score = team_2_score;
                            model.team_1_overs = team_1_overs;
                            model.team_2_overs = team_2_overs;
                            model.team_1_logo = String.valueOf(data.child("flag1").getValue());
                            model.team_2_logo = String.valueOf(data.child("flag2").getValue());
                            model.nickname_1 = String.valueOf(data.child("t1").getValue());
                            model.nickname_2 = String.valueOf(data.child("t2").getValue());
                            model.team_1 = String.valueOf(data.child("team1").getValue());
                            model.team_2 = String.valueOf(data.child("team2").getValue());
                            model.match_id = String.valueOf(data.getKey());
                            model.live = String.valueOf(data.child("status").getValue());
                            model.series = String.valueOf(data.child("series_name").getValue());
                            model.target = String.valueOf(data.child("target").getValue());
                            model.extra_text = String.valueOf(data.child("comment").getValue());
                            model.date_time = String.valueOf(data.child("date").getValue());
                            model.match_no = String.valueOf(data.child("match_number").getValue());
                            // A parse failure here sends the match to the catch, which drops it.
                            model.id = Integer.parseInt(String.valueOf(data.child("order").getValue()));
                            model.type = Integer.parseInt(type);
                            // Status "1" gives live_for_sort 1 and anything else gives 0; the
                            // comparator below sorts in descending order of this value.
                            if(model.live.matches("1")){
                                model.live_for_sort = 1;
                            }else{
                                model.live_for_sort = 0;
                            }
                            list_featured.add(model);
                        }catch (Exception e){

                        }
                    }

                    // Collections.sort is stable, so live matches come first and each group keeps
                    // its date order: dates d1 (status 0), d2 (1) and d3 (1) end up as d2, d3, d1.
                    try{
                        // live matches first
                        Collections.sort(list_featured, new Comparator<Model>() {
                            @Override
                            public int compare(Model p1, Model p2) {
                                return Integer.compare(p2.live_for_sort, p1.live_for_sort);
                            }
                        });
                    }catch (Exception e){}

                    // The adapter is bound to list_featured itself, so the list and the pager
                    // share the same instance.
                    PagerAdapter adapter = new com.oblario.bangladesh.featured_utilities.Adapter(list_featured, getActivity());
                    viewPager.setAdapter(adapter);
                    tab_layout.setViewPager(viewPager);
                    adapter.notifyDataSetChanged();

                    // This is the only success path that ends the loading state: it hides the
                    // progress bar and shows the content.
                    progress.setVisibility(View.GONE);
                    data_layout.setVisibility(View.VISIBLE);
                    scrollView.smoothScrollTo(0,0);

                    // News is queued only after a successful featured load. The main-thread check
                    // passes when the callback is delivered on the main thread, as Firebase
                    // listener callbacks are on Android.
                    try{
                        loadNews loadNews= new loadNews();
                        if(Looper.getMainLooper().getThread() == Thread.currentThread()){
                            ExecutorService executor = Executors.newSingleThreadExecutor();
                            executor.execute(loadNews);
                            executor.shutdown();
                        }
                    }catch (Exception e){}

                }
                // Cancellation hides the progress bar but leaves data_layout hidden, and loadNews
                // is never queued.
                @Override
                public void onCancelled(FirebaseError firebaseError) {
                    progress.setVisibility(View.GONE);
                }
            });
        }
    }
}
