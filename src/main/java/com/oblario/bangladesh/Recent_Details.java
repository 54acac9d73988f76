/*
 * Builds the finished-match screen with two pages behind tabs: the recent-details Live summary and
 * the live-line Info page. Unlike the other screens, its header title is fixed as "Details | "
 * plus the app name rather than read from the intent.
 */
package com.oblario.bangladesh;

import android.os.Bundle;

import com.oblario.bangladesh.extras.crash_handler.BaseActivity;
import com.oblario.bangladesh.live_line_fragments.Info;
import com.oblario.bangladesh.recent_details_fragments.Live;
import com.oblario.bangladesh.utils.HeaderLoaderOthers;
import com.oblario.bangladesh.utils.PagesAdapter;

/**
 * A finished match, opened with "id_match" and from = "recent": its summary and its full info.
 */
public class Recent_Details extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PagesAdapter.show(this, new String[]{"Live", "Info"}, new Live(), new Info());
        new HeaderLoaderOthers().load(findViewById(android.R.id.content), "Details | " + getString(R.string.app_name), this);
    }
}
