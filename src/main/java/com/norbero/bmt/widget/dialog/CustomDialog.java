/*
 * A confirm dialog assembled by a Builder. The setters only store texts and listeners; create()
 * inflates dialog_custom, fills or hides the title, the message and each button, and returns the
 * dialog unshown. Each button calls its listener with the dialog and its BUTTON_ constant, then
 * dismisses the dialog.
 */
package com.norbero.bmt.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norbero.bmt.R;

/**
 * A confirm dialog with a title, a message and up to two buttons, made through Builder. A button
 * tells its listener (dialog, BUTTON_POSITIVE or BUTTON_NEGATIVE) and then closes the dialog.
 */
public class CustomDialog extends Dialog {

    /**
     * theme is a style resource id; Builder always passes R.style.CustomDialog.
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Each setter returns the builder for chaining, and each create() call makes a new dialog from
     * the current values.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Builds the dialog from dialog_custom; a part that was not set stays hidden.
         */
        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context, R.style.CustomDialog);
            // Inflated without a parent, so no layout params from a container are applied to the
            // root view.
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);

            TextView titleView = (TextView) layout.findViewById(R.id.dialog_title);
            // Only null hides the title; an empty string still shows an empty title.
            if (title != null) {
                titleView.setText(title);
            } else {
                titleView.setVisibility(View.GONE);
            }

            TextView messageView = (TextView) layout.findViewById(R.id.dialog_message);
            if (message != null) {
                messageView.setText(message);
            } else {
                messageView.setVisibility(View.GONE);
            }

            // A button with null text is hidden, and any listener given for it is ignored.
            bindButton(dialog, (TextView) layout.findViewById(R.id.dialog_positive), positiveButtonText,
                    positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, (TextView) layout.findViewById(R.id.dialog_negative), negativeButtonText,
                    negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
            // 两个按钮都在时才显示中间的分隔线
            layout.findViewById(R.id.dialog_button_line).setVisibility(
                    positiveButtonText != null && negativeButtonText != null ? View.VISIBLE : View.GONE);

            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * The listener runs before dismiss, so it sees the dialog still showing. The dialog is
         * dismissed even when the listener is null.
         */
        private void bindButton(final CustomDialog dialog, TextView button, String text,
                                final DialogInterface.OnClickListener listener, final int which) {
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    dialog.dismiss();
                }
            });
        }
    }
}
