package com.oblario.bangladesh;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * README's run command, not a test: starts the replacement server of stubs/ and MainActivity under
 * Robolectric, waits until Home has its matches and news, and prints the texts the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class ShowHome {

    @Test
    public void show() throws Exception {
        MainActivity main = Screens.start(MainActivity.class, null);
        RecyclerView news = main.findViewById(R.id.recycler_news);
        Screens.waitFor(() -> news.getChildCount() == 5);
        System.out.println("---- " + main.getTitle() + ", as the screen shows it ----");
        for (String text : Screens.visibleTexts(main)) System.out.println(text);
    }
}
