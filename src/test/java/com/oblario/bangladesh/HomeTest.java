package com.oblario.bangladesh;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeShowsFeaturedMatchesAndNews() throws Exception {
        MainActivity main = Screens.start(MainActivity.class, null);
        RecyclerView news = main.findViewById(R.id.recycler_news);
        Screens.waitFor(() -> news.getAdapter() != null && news.getAdapter().getItemCount() == 5);
        System.out.println(Screens.visibleTexts(main));
    }
}
