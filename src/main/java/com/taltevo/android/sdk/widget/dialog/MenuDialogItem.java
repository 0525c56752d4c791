package com.taltevo.android.sdk.widget.dialog;

/**
 * One row of a MenuDialog.
 */
public class MenuDialogItem {

    public String title;
}
