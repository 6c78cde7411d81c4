/*
 * Binds the home live item's layout to its three programme text views. inflate builds the layout
 * without attaching, adds it to parent when asked, then hands it to bind, which looks up each text
 * view in order and throws, naming the first one that is missing. The root must be a LinearLayout.
 */
package android.media.ViviTV.databinding;

import android.media.ViviTV.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/** Binding for R.layout.fragment_home_live_item: the current programme and the next two. */
public final class FragmentHomeLiveItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView currentProgramText;

  @NonNull
  public final TextView nextProgramText;

  @NonNull
  public final TextView laterProgramText;

  public FragmentHomeLiveItemBinding(@NonNull LinearLayout rootLayout,
      @NonNull TextView currentProgramText, @NonNull TextView nextProgramText,
      @NonNull TextView laterProgramText) {
    this.rootLayout = rootLayout;
    this.currentProgramText = currentProgramText;
    this.nextProgramText = nextProgramText;
    this.laterProgramText = laterProgramText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the narrower LinearLayout type, which the ViewBinding contract allows because a
    // LinearLayout is a View.
    return rootLayout;
  }

  @NonNull
  public static FragmentHomeLiveItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home_live_item, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeLiveItemBinding bind(@NonNull View rootView) {
    // Keeps the last id tried, so the error names the view that was not found.
    int id;
    missingId: {
      id = R.id.tv_current_program;
      TextView currentProgramText = ViewBindings.findChildViewById(rootView, id);
      if (currentProgramText == null) {
        break missingId;
      }

      id = R.id.tv_next_program;
      TextView nextProgramText = ViewBindings.findChildViewById(rootView, id);
      if (nextProgramText == null) {
        break missingId;
      }

      id = R.id.tv_later_program;
      TextView laterProgramText = ViewBindings.findChildViewById(rootView, id);
      if (laterProgramText == null) {
        break missingId;
      }

      // Reached only when all three views were found; the cast fails if the root is another view
      // type.
      return new FragmentHomeLiveItemBinding((LinearLayout) rootView, currentProgramText,
          nextProgramText, laterProgramText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown during binding, so a broken layout fails where it is bound, before any field is read.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
