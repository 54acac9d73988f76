/*
 * Widget constructed with layout attributes, passed to BaseToggleSwitch.
 */
package belka.us.androidtoggleswitch.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for belka.us:androidtoggleswitch's ToggleSwitch (see BaseToggleSwitch).
 */
public class ToggleSwitch extends BaseToggleSwitch {

    public ToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
