package com.taltevo.android.sdk.widget.dialog;

/**
 * One row of a BottomDialog. Style 1 shows the title in the warning colour.
 */
public class BottomDialogItem {

    public static final int STYLE_NORMAL = 0;
    public static final int STYLE_WARNING = 1;

    public int id;
    public int titleResId;
    public int style;

    public BottomDialogItem(int id, int titleResId) {
        this(id, titleResId, STYLE_NORMAL);
    }

    public BottomDialogItem(int id, int titleResId, int style) {
        this.id = id;
        this.titleResId = titleResId;
        this.style = style;
    }
}
