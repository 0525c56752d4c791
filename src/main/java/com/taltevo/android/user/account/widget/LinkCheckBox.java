/*
 * Routes each touch either to a link in the text or to the check box itself. onTouchEvent first
 * asks CustomLinkMovementMethod.findLink whether a ClickableSpan lies under the touch; only then
 * does the view's movement method get the event, otherwise the CheckBox handling toggles the box.
 * Both decisions rest on the same hit test.
 */
package com.taltevo.android.user.account.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * A check box whose text carries links: a tap on a link opens it and leaves the box as it was,
 * a tap anywhere else ticks or unticks the box.
 */
public class LinkCheckBox extends CheckBox {

    public LinkCheckBox(Context context) {
        super(context);
    }

    public LinkCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // No movement method, or text that is not Spannable, means links cannot be handled, so the
        // box behaves as a plain check box.
        if (getMovementMethod() != null && getText() instanceof Spannable
                && CustomLinkMovementMethod.findLink(this, (Spannable) getText(), event) != null) {
            return getMovementMethod().onTouchEvent(this, (Spannable) getText(), event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Handles touches on links only; other touches are left to the view.
     */
    public static class CustomLinkMovementMethod extends LinkMovementMethod {

        private static CustomLinkMovementMethod sInstance;

        /**
         * One lazily made instance is shared by every caller; the class has no per-view fields.
         */
        public static CustomLinkMovementMethod getInstance() {
            if (sInstance == null) {
                sInstance = new CustomLinkMovementMethod();
            }
            return sInstance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            ClickableSpan link = findLink(widget, buffer, event);
            if (link == null) {
                // A touch off any link clears any text selection and reports the event unhandled.
                Selection.removeSelection(buffer);
                return false;
            }
            // Down and move events are claimed without acting, so the link opens only when the
            // finger lifts.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                link.onClick(widget);
            }
            return true;
        }

        static ClickableSpan findLink(TextView widget, Spannable buffer, MotionEvent event) {
            Layout layout = widget.getLayout();
            if (layout == null) {
                return null;
            }
            // Touch coordinates become layout coordinates by removing the padding and adding the
            // scroll offset.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            int line = layout.getLineForVertical(y);
            // getOffsetForHorizontal gives the character offset nearest to x on that line.
            int offset = layout.getOffsetForHorizontal(line, x);
            ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
            return links.length > 0 ? links[0] : null;
        }
    }
}
