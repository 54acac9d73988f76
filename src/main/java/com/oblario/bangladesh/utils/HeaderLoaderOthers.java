package com.oblario.bangladesh.utils;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Gives a screen its header: the action bar shows the title and an Up arrow, which the activity's
 * onSupportNavigateUp answers.
 */
public class HeaderLoaderOthers {

    public void load(@NonNull View root, @Nullable String title, @NonNull AppCompatActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
