/*
 * Builds the player screen: PagesAdapter.show installs the shared pager layout with Info, Batting
 * and Bowling under matching tab titles, then HeaderLoaderOthers puts the intent's "name" extra in
 * the action bar with an Up arrow, which BaseActivity answers by finishing.
 */
package com.oblario.bangladesh;

import android.os.Bundle;

import com.oblario.bangladesh.extras.crash_handler.BaseActivity;
import com.oblario.bangladesh.players_fragments.Batting;
import com.oblario.bangladesh.players_fragments.Bowling;
import com.oblario.bangladesh.players_fragments.Info;
import com.oblario.bangladesh.utils.HeaderLoaderOthers;
import com.oblario.bangladesh.utils.PagesAdapter;

/**
 * One player, opened with "player_id" and "name": profile, batting and bowling.
 */
public class Players extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PagesAdapter.show(this, new String[]{"Info", "Batting", "Bowling"}, new Info(), new Batting(), new Bowling());
        // The content root is passed along, but load only touches the activity's support action
        // bar.
        new HeaderLoaderOthers().load(findViewById(android.R.id.content), getIntent().getStringExtra("name"), this);
    }
}
