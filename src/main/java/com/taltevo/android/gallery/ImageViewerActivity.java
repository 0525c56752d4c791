/*
 * Full-screen viewer for one image URL. The image loads through RequestManager with a default
 * drawable, a tap finishes the activity, and pending loads are cancelled on destroy.
 */
package com.taltevo.android.gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;

/**
 * Shows one image full screen; a tap closes it.
 */
public class ImageViewerActivity extends AppCompatActivity {

    private static final String KEY_URL = "url";

    public static void activeActivity(Context context, String url) {
        Intent intent = new Intent(context, ImageViewerActivity.class);
        intent.putExtra(KEY_URL, url);
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK, so the
        // flag is added only then.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        ImageView imageView = (ImageView) findViewById(R.id.img_viewer);
        // The default image stands in while loading and also when the URL extra is missing.
        RequestManager.applyPortrait(imageView, R.drawable.default_image, getIntent().getStringExtra(KEY_URL));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, so load results cannot arrive for this activity after it is
        // gone.
        RequestManager.cancelAll(this);
        super.onDestroy();
    }
}
