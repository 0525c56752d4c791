/*
 * Exercises four sdk widgets under Robolectric inside a bare Activity built in setUp. Each test
 * wires a listener that writes into the shared got array, drives the widget, then asserts what the
 * listener received and whether the dialog closed. JUnit builds a new instance for each test, so
 * got starts empty in every test. The menu test still clears got[0] between its two rounds.
 */
package com.taltevo.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.CommentInputView;
import com.taltevo.android.sdk.widget.dialog.MenuDialog;
import com.taltevo.android.sdk.widget.dialog.MenuDialogItem;
import com.taltevo.android.sdk.widget.dialog.RecommendDialog;
import com.taltevo.android.sdk.widget.dialog.WaitingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private Activity activity;
    /**
     * Slots for the two callback values: position and item, view and text, or the comment alone in
     * slot 0.
     */
    private final Object[] got = new Object[2];

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void menuDialogReportsTheChosenItemAndCancelCloses() {
        MenuDialog dialog = new MenuDialog(activity);
        final MenuDialogItem first = new MenuDialogItem(), second = new MenuDialogItem();
        first.title = "编辑";
        second.title = "删除";
        dialog.setMenu(new ArrayList<>(Arrays.asList(first, second)));
        dialog.setOnMenuClickListener(new MenuDialog.OnMenuClickListener() {
            @Override
            public void OnMenuClick(int position, MenuDialogItem item) {
                got[0] = position;
                got[1] = item;
            }
        });
        dialog.show();
        ListView list = (ListView) dialog.findViewById(R.id.menu_dialog_menu_list);
        // Runs work posted while showing, so the list is filled before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getCount());
        // Builds row 1 straight from the adapter, passing null so no view is recycled.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("删除", ((TextView) row.findViewById(R.id.menu_dialog_menu_item_title)).getText().toString());
        // Choosing an item is expected to report its position and the item object, then dismiss
        // the dialog.
        list.performItemClick(row, 1, 1);
        assertEquals(1, got[0]);
        assertSame(second, got[1]);
        assertFalse(dialog.isShowing());

        // Cleared so the cancel round can prove that no item callback fires.
        got[0] = null;
        dialog.show();
        dialog.findViewById(R.id.menu_dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(got[0]);
    }

    @Test
    public void waitingDialogShowsItsText() {
        WaitingDialog dialog = new WaitingDialog(activity, "正在提交");
        dialog.show();
        TextView content = (TextView) dialog.findViewById(R.id.waiting_dialog_content);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals("正在提交", content.getText().toString());
    }

    @Test
    public void recommendDialogReturnsTheTypedTextWithItsView() {
        View anchor = new View(activity);
        RecommendDialog dialog = new RecommendDialog(activity, "推荐", anchor, new RecommendDialog.OnInputDialogListener() {
            @Override
            public void onInputDone(View view, String content) {
                got[0] = view;
                got[1] = content;
            }
        });
        dialog.show();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("很好的群");
        dialog.findViewById(R.id.tv_ok).performClick();
        // The view given at construction comes back unchanged with the typed text, and OK closes
        // the dialog.
        assertSame(anchor, got[0]);
        assertEquals("很好的群", got[1]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void commentInputViewSendsTrimmedTextAndIgnoresBlank() {
        CommentInputView view = new CommentInputView(activity);
        activity.setContentView(view);
        view.init(new CommentInputView.OnComment() {
            @Override
            public void onCommentSend(String content) {
                got[0] = content;
            }
        });
        // Lets the work posted by setContentView and init run before the field is used.
        shadowOf(Looper.getMainLooper()).idle();
        EditText et = (EditText) view.findViewById(R.id.et_comment);
        et.requestFocus();
        // Robolectric's activity keeps its own record of the focused view.
        shadowOf(activity).setCurrentFocus(et);
        // Text of spaces only must not reach the callback.
        et.setText("   ");
        et.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertNull(got[0]);
        // Surrounding spaces are trimmed before sending.
        et.setText("  你好 ");
        et.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("你好", got[0]);
    }
}
