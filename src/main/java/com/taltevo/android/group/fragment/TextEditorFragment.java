/*
 * Single-text editor hosted by FragmentLaunch. buildIntent packs the title, text, hint and length
 * limit into the intent. onCreateView reads the same keys back from the fragment's arguments, so
 * those must carry the intent extras. Done sets RESULT_OK with the trimmed text and finishes the
 * activity. Home finishes with no result, which the caller sees as RESULT_CANCELED.
 */
package com.taltevo.android.group.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;

/**
 * Edits one text. Done gives RESULT_OK with the text under "result".
 */
public class TextEditorFragment extends BaseFragment {

    /**
     * Shared between buildIntent and onCreateView; changing one side breaks the other.
     */
    private static final String KEY_TEXT = "key_text";
    private static final String KEY_HINT = "key_hint";
    private static final String KEY_MAX_LENGTH = "key_max_length";

    private EditText etContent;

    /**
     * @param maxLength the most characters allowed; 0 for no limit
     */
    public static Intent buildIntent(Context context, String title, String text, String hint, int maxLength) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragmentName", TextEditorFragment.class.getName());
        // displayName carries the title for the hosting activity.
        intent.putExtra("displayName", title);
        intent.putExtra(KEY_TEXT, text);
        intent.putExtra(KEY_HINT, hint);
        intent.putExtra(KEY_MAX_LENGTH, maxLength);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the menu callbacks are not called and Done never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text_editor, container, false);
        etContent = (EditText) view.findViewById(R.id.et_content);
        Bundle args = getArguments();
        // Zero or negative means no limit. With a limit of 20, initial text of 30 characters is
        // cut to 20 when setText runs through the filter.
        if (args.getInt(KEY_MAX_LENGTH) > 0) {
            etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(args.getInt(KEY_MAX_LENGTH))});
        }
        etContent.setHint(args.getString(KEY_HINT));
        etContent.setText(args.getString(KEY_TEXT));
        // Puts the cursor at the end of the initial text. The text is set first so its length is
        // known here.
        etContent.setSelection(etContent.getText().length());
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_text_editor, menu);
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Leaves without setResult, so the caller gets RESULT_CANCELED.
                getActivity().finish();
                return true;
            case R.id.menu_done:
                Intent data = new Intent();
                // Leading and trailing spaces are dropped, so "  ab " is returned as "ab" and text
                // of only spaces as an empty string.
                data.putExtra("result", etContent.getText().toString().trim());
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
                return true;
        }
        // Other items are left unhandled.
        return false;
    }
}
