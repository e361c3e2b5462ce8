/*
 * Stand-in for the app wall of the maker's shared library, which is not served: a plain screen
 * that says what the real one would list.
 */
package com.torridex.commonlib.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class AppWallListActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("The app wall would list other apps here.");
        setContentView(text);
    }
}
