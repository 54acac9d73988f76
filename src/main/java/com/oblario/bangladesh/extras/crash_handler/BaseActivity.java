package com.oblario.bangladesh.extras.crash_handler;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of every activity. The Up arrow that HeaderLoaderOthers shows closes the screen.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
