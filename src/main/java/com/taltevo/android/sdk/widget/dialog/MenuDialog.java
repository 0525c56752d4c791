/*
 * Shows a list of menu entries in a dialog, with an optional title and an optional cancel row. The
 * constructor builds the window and view once. The private adapter reads the shared menus field
 * whenever the list asks for rows, so setMenu only swaps the list and notifies it. Tapping a row
 * closes the dialog and then passes the row index and its entry to the registered
 * OnMenuClickListener, while the cancel row only closes. The title and the cancel row each hide
 * together with their divider.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.tools.StaticUtils;

import java.util.ArrayList;

public class MenuDialog extends Dialog implements AdapterView.OnItemClickListener {

    private TextView titleView;
    private ListView menuListView;
    private TextView tvCancel;

    /**
     * Shared with the adapter; null counts as an empty menu, because getCount then reports 0 rows.
     */
    private ArrayList<MenuDialogItem> menus;

    private MyAdapter adapter;

    private OnMenuClickListener listener;

    private View dividerTitle;
    private View dividerBottom;

    public MenuDialog(Context context) {
        super(context);
        // requestFeature has to run before setContentView at the end of the constructor, since a
        // window rejects feature requests once its content is set.
        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(R.drawable.shape_bg_transparent);
        window.setWindowAnimations(R.style.dialog_default_anim);
        View view = View.inflate(context, R.layout.menu_dialog, null);
        // Keeps the dialog at least 270 dp wide, converted to pixels, so a short menu does not
        // shrink the window.
        view.setMinimumWidth(StaticUtils.dpToPixel(270));
        titleView = (TextView) view.findViewById(R.id.menu_dialog_title);
        menuListView = (ListView) view.findViewById(R.id.menu_dialog_menu_list);
        menuListView.setOnItemClickListener(this);
        tvCancel = (TextView) view.findViewById(R.id.menu_dialog_cancel);
        tvCancel.setOnClickListener(mMildClickListener);
        adapter = new MyAdapter();
        menuListView.setAdapter(adapter);
        dividerTitle = view.findViewById(R.id.divider_title);
        dividerBottom = view.findViewById(R.id.divider_buttom);
        setContentView(view);
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.listener = listener;
    }

    public void setTitleString(String str) {
        titleView.setText(str);
    }

    /**
     * Keeps the caller's list itself rather than a copy, then tells the adapter to redraw so the
     * rows match it; passing null empties the menu.
     */
    public void setMenu(ArrayList<MenuDialogItem> menus) {
        this.menus = menus;
        adapter.notifyDataSetChanged();
    }

    public void setTitleVisibility(boolean visibility) {
        // GONE rather than INVISIBLE, so the hidden title and its divider take up no space.
        titleView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        dividerTitle.setVisibility(visibility ? View.VISIBLE : View.GONE);

    }

    public void setButtonVisibility(boolean visibility) {
        tvCancel.setVisibility(visibility ? View.VISIBLE : View.GONE);
        dividerBottom.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return menus == null ? 0 : menus.size();
        }

        @Override
        public Object getItem(int position) {
            return menus.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, the same index that is later handed to the
            // listener.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list offers one and inflates a new one only
            // otherwise; in both cases the title text is reset for this position.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.menu_dialog_menu_item, null);
            }
            TextView titleView = (TextView) convertView.findViewById(R.id.menu_dialog_menu_item_title);
            titleView.setText(menus.get(position).title);
            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismisses before the callback, so the listener runs with the dialog already closing.
        dismiss();
        if (listener != null) {
            // position indexes the same menus list the adapter draws from, so item is the entry
            // shown on the tapped row.
            listener.OnMenuClick(position, menus.get(position));
        }
    }

    /**
     * 菜单监听器
     */
    public interface OnMenuClickListener {
        /**
         * @param position 选中的条目下标，从0开始
         * @param item     选中的menu对象
         */
        void OnMenuClick(int position, MenuDialogItem item);
    }

    private MildClickListener mMildClickListener = new MildClickListener() {

        @Override
        public void onMildClick(View v) {
            // Only the cancel view's id is handled; a click from any other id does nothing.
            switch (v.getId()) {
                case R.id.menu_dialog_cancel:
                    dismiss();
                    break;
            }
        }
    };

}
