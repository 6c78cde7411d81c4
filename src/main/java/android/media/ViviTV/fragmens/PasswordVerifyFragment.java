/*
 * Shows a password prompt as a dialog and reports back through VerifyCallback. A static reference
 * keeps at most one prompt open: show closes the earlier one before opening, and onDismiss clears
 * the reference only when it still points to the closing page. The verified flag is set before the
 * page is dismissed, so onClosed reports whether the right password was entered.
 */
package android.media.ViviTV.fragmens;

import android.content.DialogInterface;
import android.media.ViviTV.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * The page that asks for a password: the right one closes it and calls onVerified; a wrong one
 * shows the error and empties the field. Closing it in any way calls onClosed.
 */
public class PasswordVerifyFragment extends DialogFragment {
    public interface VerifyCallback {
        void onVerified(PasswordVerifyFragment fragment);

        default void onClosed(boolean verified) {
        }
    }

    /**
     * The one prompt opened by show and not yet closed; it is shared by all instances.
     */
    private static PasswordVerifyFragment showing;
    private String password;
    private VerifyCallback callback;
    private boolean verified;

    /** Shows the page under the identifier (its tag) for the password. */
    public static void show(FragmentActivity activity, String identifier, String password, VerifyCallback callback) {
        closeVerify();
        PasswordVerifyFragment fragment = new PasswordVerifyFragment();
        fragment.password = password;
        fragment.callback = callback;
        showing = fragment;
        fragment.show(activity.getSupportFragmentManager(), identifier);
    }

    /** Closes the page that shows, if any. */
    public static void closeVerify() {
        // The reference is cleared first, so the old page's own onDismiss finds nothing of its own
        // left to clear.
        PasswordVerifyFragment fragment = showing;
        showing = null;
        // A page not yet added, or already removed, is only forgotten, not dismissed.
        if (fragment != null && fragment.isAdded()) {
            fragment.dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_password_verify, container, false);
        EditText input = view.findViewById(R.id.et_verify_password);
        View error = view.findViewById(R.id.tv_verify_error);
        view.findViewById(R.id.btn_verify_confirm).setOnClickListener(button -> {
            // The typed text is trimmed before comparing, so "1234 " matches "1234"; a null
            // password matches nothing.
            if (password != null && password.equals(input.getText().toString().trim())) {
                verified = true;
                dismissAllowingStateLoss();
                callback.onVerified(this);
            } else {
                error.setVisibility(View.VISIBLE);
                input.setText("");
            }
        });
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Leaves in place a newer prompt that show opened meanwhile.
        if (showing == this) {
            showing = null;
        }
        if (callback != null) {
            callback.onClosed(verified);
        }
    }
}
