/*
 * An editable text field that uses the medium font file; its constructors pass straight to
 * BaseEditText, whose init looks the font up through FontCache.
 */
package com.oblario.bangladesh.customviews.textview;

import android.content.Context;
import android.util.AttributeSet;

import com.oblario.bangladesh.customviews.base.BaseEditText;

public class MediumEditText extends BaseEditText {

    public MediumEditText(Context context) {
        super(context);
    }

    public MediumEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediumEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The same name as MediumTextView returns, so both classes get the one cached Typeface object.
     */
    @Override
    public String getFontName() {
        return "Montserrat-Medium.ttf";
    }

}
