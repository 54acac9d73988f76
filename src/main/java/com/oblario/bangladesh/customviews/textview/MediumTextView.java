/*
 * A text view that uses the medium font file; its constructors pass straight to BaseTextView,
 * whose init looks the font up through FontCache.
 */
package com.oblario.bangladesh.customviews.textview;

import android.content.Context;
import android.util.AttributeSet;

import com.oblario.bangladesh.customviews.base.BaseTextView;

public class MediumTextView extends BaseTextView {

    public MediumTextView(Context context) {
        super(context);
    }

    public MediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediumTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The same name as MediumEditText returns, so both classes get the one cached Typeface object.
     */
    @Override
    public String getFontName() {
        return "Montserrat-Medium.ttf";
    }

}
