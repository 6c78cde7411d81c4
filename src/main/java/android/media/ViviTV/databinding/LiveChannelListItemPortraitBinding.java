/*
 * Binds the views of the portrait live channel list item layout into one object that holds final
 * references to them. inflate builds the layout from R.layout.live_channel_list_item_portrait and
 * hands its root to bind. bind finds the seven required child views by ID and passes them, with
 * the root, to the constructor. A caller can also skip inflate and call bind on a view it already
 * has, as long as that view is a RelativeLayout holding all seven IDs beneath it.
 */
package android.media.ViviTV.databinding;

import android.media.ViviTV.R;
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

public final class LiveChannelListItemPortraitBinding implements ViewBinding {
  /**
   * Root of the layout, returned by both getRoot and getRootLayout; bind fills it by casting the
   * view it was given to RelativeLayout.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView ivEpgListItemPlaying;

  @NonNull
  public final ImageView ivVipMarkLayoutLiveChannelListItem;

  @NonNull
  public final ImageView liveChannellistItemFavImg;

  @NonNull
  public final TextView liveChannellistItemNameTxt;

  @NonNull
  public final TextView liveChannellistItemNumTxt;

  @NonNull
  public final ImageView liveChannellistItemSharpImg;

  @NonNull
  public final TextView tvChannelQuality;

  public LiveChannelListItemPortraitBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivEpgListItemPlaying, @NonNull ImageView ivVipMarkLayoutLiveChannelListItem,
      @NonNull ImageView liveChannellistItemFavImg, @NonNull TextView liveChannellistItemNameTxt,
      @NonNull TextView liveChannellistItemNumTxt, @NonNull ImageView liveChannellistItemSharpImg,
      @NonNull TextView tvChannelQuality) {
    this.rootView = rootView;
    this.ivEpgListItemPlaying = ivEpgListItemPlaying;
    this.ivVipMarkLayoutLiveChannelListItem = ivVipMarkLayoutLiveChannelListItem;
    this.liveChannellistItemFavImg = liveChannellistItemFavImg;
    this.liveChannellistItemNameTxt = liveChannellistItemNameTxt;
    this.liveChannellistItemNumTxt = liveChannellistItemNumTxt;
    this.liveChannellistItemSharpImg = liveChannellistItemSharpImg;
    this.tvChannelQuality = tvChannelQuality;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Same object as getRoot, but typed as RelativeLayout so callers can use layout-specific methods
   * without a cast.
   */
  @NonNull
  public RelativeLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public static LiveChannelListItemPortraitBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes are not resolved against any container, and the
    // returned view is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LiveChannelListItemPortraitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are built for it; attaching is always
    // left false here and done by addView below.
    View root = inflater.inflate(R.layout.live_channel_list_item_portrait, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiveChannelListItemPortraitBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    // Every failed lookup breaks out of this labeled block with id still holding the ID that was
    // just tried, so the code after the block knows which view failed.
    missingId: {
      id = R.id.iv_epg_list_item_playing;
      // findChildViewById searches the descendants of rootView, not rootView itself, and returns
      // null when nothing matches.
      ImageView ivEpgListItemPlaying = ViewBindings.findChildViewById(rootView, id);
      if (ivEpgListItemPlaying == null) {
        break missingId;
      }

      id = R.id.iv_vip_mark_layout_live_channel_list_item;
      ImageView ivVipMarkLayoutLiveChannelListItem = ViewBindings.findChildViewById(rootView, id);
      if (ivVipMarkLayoutLiveChannelListItem == null) {
        break missingId;
      }

      id = R.id.live_channellist_item_fav_img;
      ImageView liveChannellistItemFavImg = ViewBindings.findChildViewById(rootView, id);
      if (liveChannellistItemFavImg == null) {
        break missingId;
      }

      id = R.id.live_channellist_item_name_txt;
      TextView liveChannellistItemNameTxt = ViewBindings.findChildViewById(rootView, id);
      if (liveChannellistItemNameTxt == null) {
        break missingId;
      }

      id = R.id.live_channellist_item_num_txt;
      TextView liveChannellistItemNumTxt = ViewBindings.findChildViewById(rootView, id);
      if (liveChannellistItemNumTxt == null) {
        break missingId;
      }

      id = R.id.live_channellist_item_sharp_img;
      ImageView liveChannellistItemSharpImg = ViewBindings.findChildViewById(rootView, id);
      if (liveChannellistItemSharpImg == null) {
        break missingId;
      }

      id = R.id.tv_channel_quality;
      TextView tvChannelQuality = ViewBindings.findChildViewById(rootView, id);
      if (tvChannelQuality == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view given to bind is not a RelativeLayout, even
      // when all seven children were found.
      return new LiveChannelListItemPortraitBinding((RelativeLayout) rootView, ivEpgListItemPlaying,
          ivVipMarkLayoutLiveChannelListItem, liveChannellistItemFavImg, liveChannellistItemNameTxt,
          liveChannellistItemNumTxt, liveChannellistItemSharpImg, tvChannelQuality);
    }
    // Reached only through a break. For example, if iv_epg_list_item_playing is found but
    // iv_vip_mark_layout_live_channel_list_item is not, id still holds the second ID and the
    // message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
