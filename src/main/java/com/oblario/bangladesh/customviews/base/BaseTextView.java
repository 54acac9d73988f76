/*
 * An abstract read-only text view that sets its typeface from an asset font while it is being
 * built. Every constructor ends in init, which asks the subclass for a font file name and fetches
 * the Typeface through the shared FontCache.
 */
package com.oblario.bangladesh.customviews.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public abstract class BaseTextView extends AppCompatTextView {

    public static final String  TAG                      = "BaseCustomFontTextView";
    public static final boolean IS_CUSTOM_FONT_ALLOWED = true;

    public BaseTextView(Context context) {
        super(context);
        init(null);
    }

    public BaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public BaseTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Runs right after the superclass constructor, so getFontName is called before any subclass
     * field is set; overrides must return a name that needs no instance state.
     */
    private void init(AttributeSet attrs) {
        this.setTypeface(FontCache.get(getFontName(), getContext()));
    }

    public abstract String getFontName();

}
