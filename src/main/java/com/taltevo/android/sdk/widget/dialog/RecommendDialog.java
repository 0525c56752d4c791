/*
 * Asks for one line of text in a centred dialog with a title, a confirm button and a cancel
 * button. The constructor stores the title, a caller-supplied view and the callback, then
 * initViews sets up the window and binds the widgets. Confirm hides the soft keyboard, closes the
 * dialog, and hands the stored view plus the typed text to the callback. Cancel only hides the
 * keyboard and closes.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.expression.SmileyUtils;

public class RecommendDialog extends Dialog {
    public interface OnInputDialogListener {
        void onInputDone(View view, String content);
    }

    private EditText etInput;
    private TextView tvTitle;
    private TextView tvCancel;
    private TextView tvOk;
    /**
     * Never shown here; it is passed back unchanged as the first argument of onInputDone.
     */
    View mView;
    OnInputDialogListener mListener;
    private Context mContext;
    private int mInputType = InputType.TYPE_CLASS_TEXT;

    private String mTitle;

    public RecommendDialog(Context context, String title, View view, OnInputDialogListener callback) {
        super(context);
        mContext = context;
        mView = view;
        mTitle = title;
        // -1 表示不修改输入框的输入类型
        mInputType = -1;

        mListener = callback;
        initViews();
    }

    private void initViews() {
        android.view.WindowManager.LayoutParams params =
                getWindow().getAttributes();
        //这就是dialog的放置位置
        params.gravity = Gravity.CENTER;
        Window window = getWindow();
        // Must come before setContentView below, because feature requests fail once the window has
        // content.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        // params is the window's own attribute object, and this call applies the changed gravity
        // to it.
        onWindowAttributesChanged(params);
        setCanceledOnTouchOutside(true);

        setContentView(R.layout.dialog_input);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvOk = (TextView) findViewById(R.id.tv_ok);
        etInput = (EditText) findViewById(R.id.et_content);
        tvTitle.setText(mTitle);
        etInput.setHint(R.string.dialog_hint_recommend_group);
        tvOk.setText(R.string.button_confirm);
        // Because the constructor stores -1, this branch is skipped and the field keeps the input
        // type set by the dialog_input layout.
        if (-1 != mInputType) {
            etInput.setInputType(mInputType);
        }
        // Opens the soft keyboard when the dialog appears, which is why both buttons go through
        // dismissDialog to hide it again.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        tvCancel.setOnClickListener(mMildClickListener);
        tvOk.setOnClickListener(mMildClickListener);
    }

    public String getContent() {
        // Returns an empty string instead of failing if the field was never bound.
        if (etInput == null)
            return "";
        return etInput.getText().toString();
    }

    private void dismissDialog() {
        // Hides the keyboard while the input view is still attached, before the dialog goes away.
        SmileyUtils.hideSoftInput(getContext(), etInput);
        dismiss();
    }

    private MildClickListener mMildClickListener = new MildClickListener() {

        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.tv_ok) {
                // Closes first and reads the text afterwards; dismissing does not clear the
                // EditText, so the callback still receives what was typed.
                dismissDialog();
                if (mListener == null) {

                } else {
                    mListener.onInputDone(mView, getContent());
                }
            } else if (v.getId() == R.id.tv_cancel) {
                dismissDialog();
            }
        }
    };
}
