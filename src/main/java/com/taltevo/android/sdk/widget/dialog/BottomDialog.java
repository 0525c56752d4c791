/*
 * Builds the dialog from a copy of the caller's items with a cancel item added last, inflating one
 * text row per item into the item layout. The window gets no title, a transparent background,
 * bottom gravity and full screen width. Every row's click closes the dialog and then passes that
 * row's item to the listener.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of actions at the bottom of the screen, with an optional message above them and a cancel
 * item (id 65536) below. Any tap closes the dialog and reports the item, cancel included.
 */
public class BottomDialog extends Dialog {

    /**
     * Listeners tell the cancel row apart by this id, so the caller's own items need other ids to
     * stay distinguishable from it.
     */
    public static final int ID_CANCEL = 65536;

    public interface OnBottomDialogClickListener {
        void onClick(BottomDialogItem item);
    }

    private TextView mTvMessage;
    private OnBottomDialogClickListener mListener;

    public BottomDialog(Context context, List<BottomDialogItem> items, OnBottomDialogClickListener listener) {
        super(context);
        mListener = listener;
        Window window = getWindow();
        // The no-title feature has to be requested before setContentView below; Android refuses
        // feature requests after content is set.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(R.drawable.shape_bg_transparent);
        window.setGravity(Gravity.BOTTOM);
        View view = View.inflate(context, R.layout.dialog_bottom, null);
        mTvMessage = (TextView) view.findViewById(R.id.tv_message);
        LinearLayout layoutItems = (LinearLayout) view.findViewById(R.id.layout_items);
        // Copying leaves the caller's list unchanged. A null list gives a dialog with only the
        // cancel row.
        List<BottomDialogItem> all = new ArrayList<>();
        if (items != null) {
            all.addAll(items);
        }
        all.add(new BottomDialogItem(ID_CANCEL, R.string.button_cancel));
        for (final BottomDialogItem item : all) {
            TextView tv = (TextView) View.inflate(context, R.layout.dialog_bottom_item, null);
            tv.setText(item.titleResId);
            // Only STYLE_WARNING recolours the title; any other style keeps the colour from the
            // row layout.
            if (item.style == BottomDialogItem.STYLE_WARNING) {
                tv.setTextColor(context.getResources().getColor(R.color.bottom_dialog_warning));
            }
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed first, for the cancel row too, so it is already
                    // closing when the listener runs. A null listener just closes it.
                    dismiss();
                    if (mListener != null) {
                        mListener.onClick(item);
                    }
                }
            });
            layoutItems.addView(tv, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(view);
        // The window layout is set after the content so that the dialog spans the screen width and
        // wraps its height.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Can be called any time after construction; it sets the text and makes the message row
     * visible.
     */
    public void setMessage(int resId) {
        mTvMessage.setText(resId);
        mTvMessage.setVisibility(View.VISIBLE);
    }
}
