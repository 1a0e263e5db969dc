// Stand-in for belka.us.androidtoggleswitch.widgets.ToggleSwitch (Android Toggle Switch library).
package belka.us.androidtoggleswitch.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A single-choice toggle with one label per position, the labels taken from the layout's
 * comma-separated android:text (e.g. "TEST,ODI,T20", or an @string holding such a list).
 * Position 0 is checked at start; tapping another position checks it and calls the listener.
 */
public class ToggleSwitch extends BaseToggleSwitch {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private int checked_position = 0;

    public ToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        String text = attrs == null ? null : attrs.getAttributeValue(ANDROID_NS, "text");
        if (text != null && text.startsWith("@")) {
            text = context.getString(attrs.getAttributeResourceValue(ANDROID_NS, "text", 0));
        }
        if (text == null) return;
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        String[] labels = text.split(",");
        for (int i = 0; i < labels.length; i++) {
            final int position = i;
            TextView label = new TextView(context);
            label.setText(labels[i].trim());
            label.setGravity(Gravity.CENTER);
            label.setPadding(padding, padding, padding, padding);
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == checked_position) return;
                    checked_position = position;
                    showChecked();
                    if (listener != null) listener.onToggleSwitchChangeListener(position, true);
                }
            });
            addView(label, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        showChecked();
    }

    public int getCheckedTogglePosition() {
        return checked_position;
    }

    /** Draws the checked position white on blue and the others dark on light grey. */
    private void showChecked() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView label = (TextView) getChildAt(i);
            boolean checked = i == checked_position;
            label.setTextColor(checked ? Color.WHITE : 0xFF333333);
            label.setBackgroundColor(checked ? 0xFF0099CC : 0xFFDDDDDD);
        }
    }
}
