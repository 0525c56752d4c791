package com.taltevo.android.message.conversation.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;

/**
 * A conversation with a target (type 2: a group).
 */
public class ConversationActivity extends BaseFragmentActivity {

    private static final String KEY_TYPE = "key_conversation_type";
    private static final String KEY_TARGET_ID = "key_target_id";

    public static void actionConversation(Context context, int conversationType, long targetId, int flags) {
        Intent intent = new Intent(context, ConversationActivity.class);
        intent.putExtra(KEY_TYPE, conversationType);
        intent.putExtra(KEY_TARGET_ID, targetId);
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_plain);
        setTitle(R.string.title_conversation);
        ((TextView) findViewById(R.id.tv_content)).setText(getString(R.string.conversation_content,
                getIntent().getLongExtra(KEY_TARGET_ID, 0)));
    }
}
