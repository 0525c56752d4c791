/*
 * Declares the conversation screen on the PlainActivity base, handing it a title, a content string
 * and the target-id key; actionConversation writes the type and target id into the intent and
 * starts it.
 */
package com.taltevo.android.message.conversation.ui;

import android.content.Context;
import android.content.Intent;

import com.taltevo.android.R;
import com.taltevo.android.base.PlainActivity;

/**
 * A conversation with a target (type 2: a group).
 */
public class ConversationActivity extends PlainActivity {

    /**
     * Only the target-id key is given to the base class; the type is just written as an extra.
     */
    private static final String KEY_TYPE = "key_conversation_type";
    private static final String KEY_TARGET_ID = "key_target_id";

    public ConversationActivity() {
        super(R.string.title_conversation, R.string.conversation_content, KEY_TARGET_ID);
    }

    public static void actionConversation(Context context, int conversationType, long targetId, int flags) {
        Intent intent = new Intent(context, ConversationActivity.class);
        intent.putExtra(KEY_TYPE, conversationType);
        intent.putExtra(KEY_TARGET_ID, targetId);
        // The flags are OR-ed into the intent's own flags, so passing 0 leaves them unchanged.
        intent.addFlags(flags);
        context.startActivity(intent);
    }
}
