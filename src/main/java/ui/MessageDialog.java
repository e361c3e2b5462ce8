/*
 * A Builder collects the dialog's texts, style and listeners, and the constructor lays the dialog
 * out in code from that state. Buttons live in three-slot arrays indexed by -which - 1, which maps
 * the framework's BUTTON_POSITIVE, BUTTON_NEGATIVE and BUTTON_NEUTRAL to slots 0, 1 and 2. The
 * constructor walks the same mapping to decide which buttons exist. The message view is kept after
 * building so setMessage can change the text of a shown dialog.
 */
package ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with an optional title, a message and up to three buttons, in one of three looks: 0
 * dark, 1 teal, 2 light. A button runs its listener, if any, and dismisses the dialog.
 */
public class MessageDialog extends Dialog {
    /**
     * Both color tables are indexed by style, so a style outside 0 to 2 throws when the dialog is
     * built.
     */
    private static final int[] BACKGROUNDS = {0xFF303030, 0xFF00838F, 0xFFFAFAFA};
    private static final int[] TEXT_COLORS = {0xFFFFFFFF, 0xFFFFFFFF, 0xFF212121};
    // indexed by -which - 1: positive, negative, neutral
    private static final int[] BUTTON_IDS = {android.R.id.button1, android.R.id.button2, android.R.id.button3};

    private final TextView messageView;

    private MessageDialog(Builder builder) {
        super(builder.context);
        // This must come before setContentView. The content below supplies its own title view
        // instead of the window's.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This is 16 dp in pixels: at density 2.0 that is 32.
        int padding = (int) (16 * builder.context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(builder.context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        content.setBackgroundColor(BACKGROUNDS[builder.style]);
        if (builder.title != null)
            content.addView(text(builder, android.R.id.title, builder.title, 20));
        messageView = text(builder, android.R.id.message, builder.message, 16);
        content.addView(messageView);

        LinearLayout buttons = new LinearLayout(builder.context);
        buttons.setGravity(Gravity.END);
        // The value of which runs -3, -2, -1, so buttons are added neutral, negative, positive
        // from left to right. END gravity pushes the row to the right edge.
        for (int which = BUTTON_NEUTRAL; which <= BUTTON_POSITIVE; which++) {
            final int index = -which - 1;
            // A slot with no text means that button was never set, so it is skipped.
            if (builder.buttonTexts[index] == null)
                continue;
            // These are copied into finals for the click handler, which reports the framework's
            // which value, not the slot index.
            final int buttonWhich = which;
            final OnClickListener listener = builder.listeners[index];
            Button button = new Button(builder.context);
            button.setId(BUTTON_IDS[index]);
            button.setText(builder.buttonTexts[index]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onClick(MessageDialog.this, buttonWhich);
                    // Dismisses after the listener, even when there is none.
                    dismiss();
                }
            });
            buttons.addView(button);
        }
        content.addView(buttons);
        setContentView(content);
    }

    private static TextView text(Builder builder, int id, CharSequence text, int size) {
        TextView view = new TextView(builder.context);
        view.setId(id);
        view.setText(text);
        // Sizes are in sp, the unit TextView.setTextSize uses by default.
        view.setTextSize(size);
        view.setTextColor(TEXT_COLORS[builder.style]);
        return view;
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private int style;
        /**
         * Slot i holds the button whose which satisfies -which - 1 == i; a null text leaves that
         * button out.
         */
        private final CharSequence[] buttonTexts = new CharSequence[3];
        private final OnClickListener[] listeners = new OnClickListener[3];

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int title) {
            this.title = context.getText(title);
            return this;
        }

        public Builder setMessage(int message) {
            this.message = context.getText(message);
            return this;
        }

        public Builder setMessageText(String message) {
            this.message = message;
            return this;
        }

        /**
         * 0, 1 or 2.
         */
        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public Builder setPositiveButton(int text, OnClickListener listener) {
            return setButton(BUTTON_POSITIVE, text, listener);
        }

        public Builder setNegativeButton(int text, OnClickListener listener) {
            return setButton(BUTTON_NEGATIVE, text, listener);
        }

        public Builder setNeutralButton(int text, OnClickListener listener) {
            return setButton(BUTTON_NEUTRAL, text, listener);
        }

        private Builder setButton(int which, int text, OnClickListener listener) {
            // A second call for the same button replaces its text and listener.
            buttonTexts[-which - 1] = context.getText(text);
            listeners[-which - 1] = listener;
            return this;
        }

        public MessageDialog create() {
            // Each call builds a new dialog from the builder's current state.
            return new MessageDialog(this);
        }
    }
}
