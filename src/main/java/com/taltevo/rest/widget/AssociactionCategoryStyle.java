package com.taltevo.rest.widget;

/**
 * How category tabs look: text only, text on a board, text with an icon, text with an image.
 */
public enum AssociactionCategoryStyle {

    TEXT((byte) 1), TEXT_WITH_BOARD((byte) 2), TEXT_WITH_ICON((byte) 3), TEXT_WITH_IMAGE((byte) 4);

    private byte code;

    AssociactionCategoryStyle(byte code) {
        this.code = code;
    }

    /**
     * Any code that names no other style is plain text.
     */
    public static AssociactionCategoryStyle fromCode(Byte code) {
        if (code != null) {
            for (AssociactionCategoryStyle style : values()) {
                if (style.code == code.byteValue()) {
                    return style;
                }
            }
        }
        return TEXT;
    }
}
