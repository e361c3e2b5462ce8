package ui;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinning progress dialog with a message.
 */
@SuppressWarnings("deprecation")
public class ProgressHelper extends ProgressDialog {
    public ProgressHelper(Context context) {
        super(context);
    }
}
