/*
 * Tints a drawable with one color or with a color state list, returning a wrapped drawable that
 * the caller must use in place of the one passed in.
 */
package com.taltevo.android.tools;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

public class TintUtils {

    public static Drawable tintDrawable(Drawable drawable, int color) {
        // Mutating first keeps the tint off other drawables that share this one's constant state.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    public static Drawable tintDrawableStateList(Drawable drawable, ColorStateList colors) {
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTintList(wrapped, colors);
        return wrapped;
    }
}
