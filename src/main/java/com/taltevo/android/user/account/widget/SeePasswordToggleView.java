/*
 * Keeps the view's selected state and an EditText's transformation method in step: selected means
 * plain text, not selected means masked.
 */
package com.taltevo.android.user.account.widget;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * An eye beside a password field: a tap shows the password as text, another tap hides it again.
 * The view is selected while the password is shown.
 */
public class SeePasswordToggleView extends ImageView implements View.OnClickListener {

    private EditText mEditText;

    public SeePasswordToggleView(Context context) {
        super(context);
        // Each constructor makes the view its own click listener, so every tap goes to onClick.
        setOnClickListener(this);
    }

    public SeePasswordToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public SeePasswordToggleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    /**
     * The field takes the view's current state at once, masked unless the view is already
     * selected.
     */
    public void setEditText(EditText editText) {
        mEditText = editText;
        update();
    }

    @Override
    public void onClick(View v) {
        setSelected(!isSelected());
        update();
    }

    private void update() {
        // Before setEditText is called, taps still flip the selected state; the field picks it up
        // when attached.
        if (mEditText == null) {
            return;
        }
        mEditText.setTransformationMethod(isSelected() ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Puts the cursor at the end of the text after the switch.
        mEditText.setSelection(mEditText.length());
    }
}
