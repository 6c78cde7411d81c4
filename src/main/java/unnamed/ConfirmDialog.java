/*
 * Builds dialogs from the dialog_confirm layout. Builder collects a title, a message, up to three
 * button labels with listeners and an optional input field. create fills the layout and hides any
 * part left unset. show is a shortcut for a two-button dialog with no title or input. Clicks go
 * through bindButton, which decides whether to close the dialog before calling the listener by
 * checking if the input field is visible, as getEditText reports.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.media.ViviTV.R;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/** A dialog with a title, a message and up to two buttons; a button closes it, then calls its listener. */
public class ConfirmDialog extends Dialog {
    public interface Listener {
        void onClick(ConfirmDialog dialog, View view);
    }

    /**
     * Private: dialogs come only from Builder.create, which sets the content view that the lookups
     * here rely on.
     */
    private ConfirmDialog(Context context) {
        super(context);
    }

    /** Shows the message with a negative and a positive button. */
    public static ConfirmDialog show(Context context, int messageId, int negativeTextId, int positiveTextId,
                                     Listener positiveListener, Listener negativeListener) {
        // No title is set, so create hides the title view.
        ConfirmDialog dialog = new Builder(context).setMessage(context.getString(messageId))
                .setNegativeButton(negativeTextId).setPositiveButton(positiveTextId)
                .setPositiveListener(positiveListener).setNegativeListener(negativeListener).create();
        dialog.show();
        return dialog;
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private int positiveTextId;
        private int negativeTextId;
        private Listener positiveListener;
        private Listener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleId) {
            this.title = context.getString(titleId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(int textId) {
            this.positiveTextId = textId;
            return this;
        }

        public Builder setNegativeButton(int textId) {
            this.negativeTextId = textId;
            return this;
        }

        public Builder setPositiveListener(Listener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeListener(Listener listener) {
            this.negativeListener = listener;
            return this;
        }

        /**
         * The dialog is returned unshown; the caller must call show, as the static show does.
         */
        public ConfirmDialog create() {
            ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setContentView(R.layout.dialog_confirm);
            TextView titleView = dialog.findViewById(R.id.tv_dialog_title);
            titleView.setText(title);
            // An unset or empty title hides the view rather than leaving a blank line.
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            ((TextView) dialog.findViewById(R.id.tv_dialog_message)).setText(message);
            bindButton(dialog, R.id.btn_dialog_positive, positiveTextId, positiveListener);
            bindButton(dialog, R.id.btn_dialog_negative, negativeTextId, negativeListener);
            // The neutral button stays hidden unless setNeutralButton gave it a label.
            bindButton(dialog, R.id.btn_dialog_neutral, neutralTextId, neutralListener);
            EditText input = dialog.findViewById(R.id.et_dialog_input);
            // This visibility is what getEditText later tests to decide whether the dialog has a
            // field.
            input.setVisibility(this.input ? View.VISIBLE : View.GONE);
            input.setTag(inputTag);
            input.setInputType(inputType);
            return dialog;
        }

        private static void bindButton(ConfirmDialog dialog, int id, int textId, Listener listener) {
            Button button = dialog.findViewById(id);
            // A label id of 0 means no button: it is hidden and keeps its layout text.
            button.setVisibility(textId == 0 ? View.GONE : View.VISIBLE);
            if (textId != 0) {
                button.setText(textId);
            }
            button.setOnClickListener(view -> {
                // A button without a listener cancels; one of a dialog with an input field leaves
                // closing to its listener, which checks the input.
                if (listener == null) {
                    // cancel rather than dismiss, so a cancel listener set on the dialog also
                    // runs.
                    dialog.cancel();
                    return;
                } else if (dialog.getEditText() == null) {
                    // The dismiss happens before the listener is called, so the listener runs on a
                    // dialog that is already closing.
                    dialog.dismiss();
                }
                listener.onClick(dialog, view);
            });
        }

        /**
         * Neutral-button and input-field settings; their defaults of 0, null and false leave those
         * parts hidden.
         */
        private int neutralTextId;
        private Listener neutralListener;
        private boolean input;
        private Object inputTag;
        private int inputType;

        public Builder setMessage(int messageId) {
            return setMessage(context.getString(messageId));
        }

        public Builder setNeutralButton(int textId) {
            this.neutralTextId = textId;
            return this;
        }

        public Builder setNeutralListener(Listener listener) {
            this.neutralListener = listener;
            return this;
        }

        /** Shows an input field of the input type (an android.text.InputType), tagged with the tag. */
        public Builder setInput(boolean input, Object tag, int inputType) {
            this.input = input;
            this.inputTag = tag;
            this.inputType = inputType;
            return this;
        }
    }

    /** The input field, or null when the dialog has none. */
    public EditText getEditText() {
        EditText input = findViewById(R.id.et_dialog_input);
        // Returns null for a hidden field, so a dialog built without setInput reports no input.
        return input.getVisibility() == View.VISIBLE ? input : null;
    }

    /**
     * The positive button, returned even when it is hidden for having no label.
     */
    public Button getConfirmButton() {
        return findViewById(R.id.btn_dialog_positive);
    }
}
