package com.oblario.bangladesh;

import android.os.Bundle;

import com.oblario.bangladesh.extras.crash_handler.BaseActivity;
import com.oblario.bangladesh.live_line_fragments.Info;
import com.oblario.bangladesh.live_line_fragments.Live_Line_Fragment;
import com.oblario.bangladesh.live_line_fragments.Scorecard;
import com.oblario.bangladesh.utils.HeaderLoaderOthers;
import com.oblario.bangladesh.utils.PagesAdapter;

/**
 * One match from a featured card: its live line, info and scorecard. The pages read the card's
 * extras from this activity's intent.
 */
public class Live_Line extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scorecard's setUserVisibleHint touches its views, so all three pages are made at once.
        PagesAdapter.show(this, new String[]{"Live Line", "Info", "Scorecard"},
                new Live_Line_Fragment(), new Info(), new Scorecard()).setOffscreenPageLimit(2);
        new HeaderLoaderOthers().load(findViewById(android.R.id.content), getIntent().getStringExtra("title"), this);
    }
}
