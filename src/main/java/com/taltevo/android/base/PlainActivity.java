package com.taltevo.android.base;

import android.os.Bundle;
import android.widget.TextView;

import com.taltevo.android.R;

/**
 * A screen that shows only its title and a line about what it was handed: by default its content
 * format filled with the long extra under its key.
 */
public class PlainActivity extends BaseFragmentActivity {

    private final int mTitle;
    private final int mContent;
    private final String mKey;

    /** title 0 keeps the manifest label; content 0 shows nothing. */
    protected PlainActivity(int title, int content, String key) {
        mTitle = title;
        mContent = content;
        mKey = key;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_plain);
        if (mTitle != 0) {
            setTitle(mTitle);
        }
        ((TextView) findViewById(R.id.tv_content)).setText(content());
    }

    protected CharSequence content() {
        return mContent == 0 ? null : getString(mContent, getIntent().getLongExtra(mKey, 0));
    }
}
