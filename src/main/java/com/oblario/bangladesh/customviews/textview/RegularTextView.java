/*
 * A text view that uses the regular font file; its constructors pass straight to BaseTextView,
 * whose init looks the font up through FontCache.
 */
package com.oblario.bangladesh.customviews.textview;

import android.content.Context;
import android.util.AttributeSet;

import com.oblario.bangladesh.customviews.base.BaseTextView;

public class RegularTextView extends BaseTextView {

    public RegularTextView(Context context) {
        super(context);
    }

    public RegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegularTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The name has no hyphen and must match the asset name exactly, or the view falls back to the
     * default typeface.
     */
    @Override
    public String getFontName() {
        return "MontserratRegular.ttf";
    }

}
