/*
 * Defines only a result code for the purchase screen's answer: the first value Android leaves to
 * apps.
 */
package android.media.ViviTV.fragmens;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/** The video-on-demand player; the purchase screen answers it with this result code. */
public class VodPlayFragment extends Fragment {
    public static final int RESULT_CODE_PURCHASE = Activity.RESULT_FIRST_USER;
}
