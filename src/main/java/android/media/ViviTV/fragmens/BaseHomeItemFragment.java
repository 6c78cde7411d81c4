/*
 * Base for the home screen's items. onCreateView only delegates to onCreateContentView, which each
 * item must implement; the two hooks, requestPanelFocus and onForegroundChanged, do nothing unless
 * an item overrides them.
 */
package android.media.ViviTV.fragmens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/** A fragment that the home screen shows as one of its items; each item builds its own view. */
public abstract class BaseHomeItemFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The returned view becomes the fragment's view; returning null leaves the fragment
        // without one.
        return onCreateContentView(inflater, container, savedInstanceState);
    }

    /** Builds and returns the item's root view. */
    public abstract View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    /** Moves the focus into the item's panel; the home screen calls it when the item gets the focus. */
    public void requestPanelFocus() {
    }

    /** Called when the item comes to the front of the home screen or leaves it. */
    public void onForegroundChanged(boolean inForeground) {
    }
}
