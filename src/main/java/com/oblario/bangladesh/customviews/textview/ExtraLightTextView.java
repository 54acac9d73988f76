/*
 * A text view that uses the extra-light font file; its constructors pass straight to BaseTextView,
 * whose init looks the font up through FontCache.
 */
package com.oblario.bangladesh.customviews.textview;

import android.content.Context;
import android.util.AttributeSet;

import com.oblario.bangladesh.customviews.base.BaseTextView;

public class ExtraLightTextView extends BaseTextView {

    public ExtraLightTextView(Context context) {
        super(context);
    }

    public ExtraLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtraLightTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This file name has no hyphen, unlike Montserrat-Bold.ttf, and must match the asset name
     * exactly or the default typeface is used.
     */
    @Override
    public String getFontName() {
        return "MontserratExtraLight.ttf";
    }

}
