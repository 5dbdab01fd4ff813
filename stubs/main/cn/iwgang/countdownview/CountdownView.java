// Small working replacement for the cn.iwgang CountdownView library (not served): shows a time as hh:mm:ss.
package cn.iwgang.countdownview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

public class CountdownView extends TextView {
    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateShow(long ms) {
        long seconds = Math.max(ms, 0) / 1000;
        setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }
}
