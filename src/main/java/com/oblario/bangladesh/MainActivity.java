package com.oblario.bangladesh;

import android.os.Bundle;

import com.google.android.material.tabs.TabLayout;
import com.oblario.bangladesh.extras.crash_handler.BaseActivity;
import com.oblario.bangladesh.main_fragments.Fixtures;
import com.oblario.bangladesh.main_fragments.Home;
import com.oblario.bangladesh.main_fragments.More;
import com.oblario.bangladesh.main_fragments.News;
import com.oblario.bangladesh.ranking_fragments.All_Rounder;
import com.oblario.bangladesh.utils.PagesAdapter;

/**
 * The launcher, and the screen a push notification opens: the main pages behind tabs.
 */
public class MainActivity extends BaseActivity {

    private TabLayout tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PagesAdapter.show(this, new String[]{"Home", "Fixtures", "News", "Rankings", "More"},
                new Home(), new Fixtures(), new News(), new All_Rounder(), new More());
        tabs = findViewById(R.id.tabs);
    }

    /**
     * Called by Home once its news has arrived: the tabs slide in from above.
     */
    public void animate() {
        tabs.setTranslationY(-tabs.getHeight());
        tabs.animate().translationY(0).setDuration(400).start();
    }
}
