/*
 * Creates a confirm dialog fragment that carries a title resource id and already resolved message
 * text in its arguments, then builds the dialog from them in onCreateDialog. The callback is a
 * plain field set after creation and is not kept in the arguments. Either button reaches the
 * callback only if it has been set.
 */
package android.media.dialog;

import android.app.Dialog;
import android.content.Context;
import android.media.ViviTV.R;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import unnamed.ConfirmDialog;

/** A titled message with a confirm and a cancel button, each telling the callback. */
public class CommonDialog extends DialogFragment {
    public interface Callback {
        void onConfirm();

        void onCancel();
    }

    /**
     * Not saved in the arguments, so a fragment recreated by the system has it null until it is
     * set again, and its buttons then do nothing.
     */
    private Callback callback;

    public static CommonDialog newInstance(Context context, int titleId, int messageId) {
        Bundle arguments = new Bundle();
        arguments.putInt("title", titleId);
        // The message is resolved to text here, while the title stays a resource id;
        // onCreateDialog reads each back in the form it was stored.
        arguments.putCharSequence("message", context.getString(messageId));
        CommonDialog dialog = new CommonDialog();
        dialog.setArguments(arguments);
        return dialog;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The builder is given getActivity(), so this must run while the fragment is attached.
        return new ConfirmDialog.Builder(getActivity())
                .setTitle(getArguments().getInt("title"))
                .setMessage(getArguments().getCharSequence("message"))
                .setNegativeButton(R.string.common_dialog_cancel).setPositiveButton(R.string.common_dialog_ok)
                .setPositiveListener((dialog, view) -> {
                    if (callback != null) {
                        callback.onConfirm();
                    }
                })
                .setNegativeListener((dialog, view) -> {
                    if (callback != null) {
                        callback.onCancel();
                    }
                }).create();
    }
}
