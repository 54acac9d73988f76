/*
 * Builds the series screen: PagesAdapter.show installs Matches, Point_Table and Squad under their
 * tab titles, then HeaderLoaderOthers sets the action-bar title from the intent's "name" extra and
 * shows the Up arrow that BaseActivity answers by finishing.
 */
package com.oblario.bangladesh;

import android.os.Bundle;

import com.oblario.bangladesh.extras.crash_handler.BaseActivity;
import com.oblario.bangladesh.series_fragments.Matches;
import com.oblario.bangladesh.series_fragments.Point_Table;
import com.oblario.bangladesh.series_fragments.Squad;
import com.oblario.bangladesh.utils.HeaderLoaderOthers;
import com.oblario.bangladesh.utils.PagesAdapter;

/**
 * One series, opened with "id" and "name": its matches, points table and squads.
 */
public class Series extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PagesAdapter.show(this, new String[]{"Matches", "Points Table", "Squads"}, new Matches(), new Point_Table(), new Squad());
        new HeaderLoaderOthers().load(findViewById(android.R.id.content), getIntent().getStringExtra("name"), this);
    }
}
