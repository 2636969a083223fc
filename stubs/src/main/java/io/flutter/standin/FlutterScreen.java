package io.flutter.standin;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the Flutter module's screen: a plain screen that shows the message it was opened
 * with. Its intent also carries the message's flags (clearAll, showBanner).
 */
public class FlutterScreen extends Activity {

    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_CLEAR_ALL = "clearAll";
    public static final String EXTRA_SHOW_BANNER = "showBanner";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra(EXTRA_MESSAGE));
        setContentView(text);
    }
}
