/*
 * A comment input bar: the constructors inflate the layout into this view, and init() then looks
 * up the views, the input-method manager and the callback that active(), reset() and
 * onEditorAction() all use, so init() must run before any of them. active() fills the field and
 * raises the keyboard. Pressing the keyboard's Send action hides the keyboard and hands the
 * trimmed text to the OnComment callback.
 */
package com.taltevo.android.sdk.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.android.tools.Utils;

public class CommentInputView extends LinearLayout implements TextView.OnEditorActionListener {

    private EditText mEtComment;
    private CircleImageView mImgAvatar;
    private InputMethodManager mInputMethodManager;
    private Activity mContext;
    private OnComment mOnCommentSend;

    public interface OnComment{
        void onCommentSend(String content);
    }

    public CommentInputView(Activity context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.comment_input_view, this);
    }

    public CommentInputView(Activity context) {
        super(context);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.comment_input_view, this);
    }

    /**
     * Registers this view as the field's editor-action listener and loads the cached user's
     * avatar, with the default person drawable as placeholder.
     */
    public void init(OnComment onComment){

        this.mOnCommentSend = onComment;

        mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        mImgAvatar = (CircleImageView) findViewById(R.id.img_avatar);
        mEtComment = (EditText) findViewById(R.id.et_comment);

        RequestManager.applyPortrait(mImgAvatar, R.drawable.default_avatar_person, UserCacheSupport.get(mContext).getAvatarUrl());

        mEtComment.setOnEditorActionListener(this);
    }

    /**
     * Puts the text in the field and moves the cursor to its end; toggleSoftInput flips the
     * keyboard's current state, so it hides the keyboard if it is already showing.
     */
    public void active(String data) {
        mEtComment.setText(data);
        mEtComment.setFocusable(true);
        mEtComment.requestFocus();
        mEtComment.setSelection(mEtComment.length());
        mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void reset(){
        mEtComment.setText("");
        mEtComment.clearFocus();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        boolean res = false;

        if (actionId == EditorInfo.IME_ACTION_SEND) {

            if(null == mEtComment.getText() || Utils.isNullString(mEtComment.getText().toString().trim())){
                return false;
            }

            // The keyboard is hidden before the callback runs, using the token of the activity's
            // focused view.
            mInputMethodManager.hideSoftInputFromWindow(mContext.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            if(null != mOnCommentSend){
                mOnCommentSend.onCommentSend(mEtComment.getText().toString().trim());
            }
            res = true;
        }

        return res;
    }
}
