/*
 * Loads Typeface objects from the app's assets by file name and keeps them in one static map that
 * every custom view shares, so a font file that loads is read only once.
 */
package com.oblario.bangladesh.customviews.base;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontCache {

    public static final String TAG   = "FontCache";
    public static      HashMap<String, Typeface> cache = new HashMap<>();

    public static Typeface get(String name, Context context) {
        Typeface      tf   = cache.get(name);
        if (tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), name);
                cache.put(name, tf);
            } catch (Exception e) {
                return Typeface.DEFAULT;
            }
        }
        return tf;
    }

}
