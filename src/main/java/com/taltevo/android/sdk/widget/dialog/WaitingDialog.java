/*
 * Shows a progress layout in a dialog with an optional message line. It uses the WaitingDialog
 * style unless a theme is passed in. The constructors only store the message and the flag for
 * cancelling on an outside touch. onCreate runs when the dialog is first built: it inflates the
 * layout at four fifths of the display width and then applies both stored values.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.tools.StaticUtils;

public class WaitingDialog extends Dialog {
    private TextView mTvContent;
    private Context mContext;
    private String content = null;
    /**
     * Stays true in every constructor except the one that takes the flag explicitly.
     */
    private boolean mCanceledOnTouchOutside = true;

    public WaitingDialog(Context context) {
        super(context, R.style.WaitingDialog);
        mContext = context;
        mCanceledOnTouchOutside = true;
    }

    public WaitingDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        mCanceledOnTouchOutside = true;
    }

    public WaitingDialog(Context context, String content) {
        super(context, R.style.WaitingDialog);
        mContext = context;
        this.content = content;
        mCanceledOnTouchOutside = true;
    }

    public WaitingDialog(Context context, String content, boolean canceledOnTouchOutside) {
        super(context, R.style.WaitingDialog);
        mContext = context;
        this.content = content;
        mCanceledOnTouchOutside = canceledOnTouchOutside;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext).inflate(R.layout.search_waiting_progressbar, null);
        // Width is display width times 4, divided by 5 in integer arithmetic; for example 1080 px
        // gives 864 px. The height wraps the content.
        setContentView(view, new ViewGroup.LayoutParams(StaticUtils.getDisplayWidth() * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTvContent = (TextView) findViewById(R.id.waiting_dialog_content);
        // A null or empty message leaves the text view at whatever visibility the layout gives it,
        // and only non-empty text is made visible and shown.
        if (content == null) {

        } else if ("".equals(content)) {

        } else {
            mTvContent.setVisibility(View.VISIBLE);
            mTvContent.setText(content);
        }
        // Applies the flag stored by the constructor at creation time.
        setCanceledOnTouchOutside(mCanceledOnTouchOutside);
    }

    public String getContent() {
        return content;
    }

    /**
     * Only updates the stored text, which onCreate reads, so a call made after the dialog has been
     * created does not change what is shown.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public void setContent(int resId) {
        // Resolves the resource to a string right away through the stored context.
        this.content = mContext.getResources().getString(resId);
    }
}
