/*
 * Shows a single news article whose title, image URL and body text arrive as intent extras named
 * "title", "image" and "content". Everything is filled once in onCreate: Glide loads the image,
 * then the content area is shown and the progress bar is hidden. Back and up navigation both
 * simply finish the activity.
 */
package com.oblario.bangladesh.news_utilities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.oblario.bangladesh.R;
import com.oblario.bangladesh.extras.crash_handler.BaseActivity;
import com.oblario.bangladesh.utils.HeaderLoaderOthers;

public class Details extends BaseActivity {

    @Nullable
    public String title;
    @Nullable
    public String content;
    @Nullable
    public String image;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);


        Bundle bundle = getIntent().getExtras();
        // Without extras, all three fields stay null and the text views show empty text.
        if (bundle != null) {
            title = bundle.getString("title");
            image = bundle.getString("image");
            content = bundle.getString("content");
        }


        View topView = findViewById(android.R.id.content);
        // The header is attached to the activity's root content view, titled "News | " followed by
        // the app name.
        new HeaderLoaderOthers().load(topView, "News | " + getString(R.string.app_name), Details.this);


        TextView titleView = findViewById(R.id.title);
        TextView contentView = findViewById(R.id.content);
        ImageView iv = findViewById(R.id.image);
        LinearLayout linearLayout = findViewById(R.id.main_layout);
        ProgressBar progressBar = findViewById(R.id.progress);


        titleView.setText(title);
        contentView.setText(content);
        try {
            Glide.with(getApplicationContext()).load(image).into(iv);
        } catch (Exception ignored) {
        }
        // Glide loads asynchronously, so the content is revealed before the image has necessarily
        // arrived.
        linearLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);


    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }


}
