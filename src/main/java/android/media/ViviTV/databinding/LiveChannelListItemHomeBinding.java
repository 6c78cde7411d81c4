/*
 * Binds the live_channel_list_item_home layout, a RelativeLayout holding a logo image and three
 * text views, to final fields. inflate builds the tree and passes its root to bind. bind resolves
 * four child IDs in order and constructs the binding only when all are found. The first missing ID
 * ends the lookup and is reported by resource name in a NullPointerException.
 */
package android.media.ViviTV.databinding;

import android.media.ViviTV.R;
import android.media.ViviTV.view.TextViewBoldWithoutReLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LiveChannelListItemHomeBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootLayout;

  /**
   * Found under R.id.home_live_channel_item_logo. Field names here differ from their IDs, so bind
   * is where each field is mapped to its ID.
   */
  @NonNull
  public final ImageView homeChannelLogo;

  /**
   * Typed as the app's TextViewBoldWithoutReLayout, so the element with this ID must be that class
   * or bind throws ClassCastException.
   */
  @NonNull
  public final TextViewBoldWithoutReLayout channelNameTxt;

  @NonNull
  public final TextView channelNumTxt;

  @NonNull
  public final TextView channelQuality;

  public LiveChannelListItemHomeBinding(@NonNull RelativeLayout rootLayout,
      @NonNull ImageView homeChannelLogo, @NonNull TextViewBoldWithoutReLayout channelNameTxt,
      @NonNull TextView channelNumTxt, @NonNull TextView channelQuality) {
    this.rootLayout = rootLayout;
    this.homeChannelLogo = homeChannelLogo;
    this.channelNameTxt = channelNameTxt;
    this.channelNumTxt = channelNumTxt;
    this.channelQuality = channelQuality;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static LiveChannelListItemHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LiveChannelListItemHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies LayoutParams here, and the view is added separately, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.live_channel_list_item_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiveChannelListItemHomeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.home_live_channel_item_logo;
      ImageView homeChannelLogo = ViewBindings.findChildViewById(rootView, id);
      if (homeChannelLogo == null) {
        break missingId;
      }

      id = R.id.live_channellist_item_name_txt;
      TextViewBoldWithoutReLayout channelNameTxt = ViewBindings.findChildViewById(rootView, id);
      if (channelNameTxt == null) {
        break missingId;
      }

      id = R.id.live_channellist_item_num_txt;
      TextView channelNumTxt = ViewBindings.findChildViewById(rootView, id);
      if (channelNumTxt == null) {
        break missingId;
      }

      id = R.id.tv_channel_quality;
      TextView channelQuality = ViewBindings.findChildViewById(rootView, id);
      if (channelQuality == null) {
        break missingId;
      }

      // The root is cast only after all four lookups succeed, so a missing view is reported before
      // a root of the wrong class can throw ClassCastException.
      return new LiveChannelListItemHomeBinding((RelativeLayout) rootView, homeChannelLogo,
          channelNameTxt, channelNumTxt, channelQuality);
    }
    // id still holds the ID of the failed lookup. For example, if tv_channel_quality is absent,
    // the first three lookups resolve and the message names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
