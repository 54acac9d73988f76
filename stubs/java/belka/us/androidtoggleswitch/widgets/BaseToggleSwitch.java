package belka.us.androidtoggleswitch.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for belka.us:androidtoggleswitch, which no registry serves. A row of choices, one per
 * entry of the layout's android:entries; the checked one is drawn filled. Position 0 starts checked,
 * and a tap checks its choice and tells the listener.
 */
public abstract class BaseToggleSwitch extends LinearLayout {

    public interface OnToggleSwitchChangeListener {
        void onToggleSwitchChangeListener(int position, boolean isChecked);
    }

    private int checkedPosition = 0;
    private OnToggleSwitchChangeListener listener;

    public BaseToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] entries = array.getTextArray(0);
        array.recycle();
        for (int i = 0; entries != null && i < entries.length; i++) {
            final int position = i;
            TextView choice = new TextView(context);
            choice.setText(entries[i]);
            choice.setGravity(Gravity.CENTER);
            choice.setPadding(0, 16, 0, 16);
            choice.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkedPosition = position;
                    mark();
                    if (listener != null) listener.onToggleSwitchChangeListener(position, true);
                }
            });
            addView(choice, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        mark();
    }

    private void mark() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView choice = (TextView) getChildAt(i);
            choice.setSelected(i == checkedPosition);
            // Colours are fixed here and no colour attribute of the layout is read, unlike the
            // library's widget, whose active and inactive colours can be set from layout
            // attributes.
            choice.setBackgroundColor(i == checkedPosition ? Color.rgb(0x00, 0x6A, 0x4E) : Color.rgb(0xE0, 0xE0, 0xE0));
            choice.setTextColor(i == checkedPosition ? Color.WHITE : Color.rgb(0x21, 0x21, 0x21));
        }
    }

    public int getCheckedTogglePosition() {
        return checkedPosition;
    }

    public void setOnToggleSwitchChangeListener(OnToggleSwitchChangeListener listener) {
        this.listener = listener;
    }
}
