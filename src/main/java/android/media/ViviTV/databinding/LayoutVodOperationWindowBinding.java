/*
 * Binds the views of the layout_vod_operation_window layout to typed final fields, so callers can
 * reach each control without calling findViewById themselves. The inflate overloads build the view
 * tree from that layout and pass its root to bind. bind looks up every child ID in a fixed
 * sequence and constructs the binding only when all of them resolve. The first missing ID stops
 * the lookup and becomes a NullPointerException naming that resource, so a returned binding never
 * holds a null field. Instances keep no other state, and each field is assigned once in the
 * constructor.
 */
package android.media.ViviTV.databinding;

import android.media.ViviTV.R;
import android.media.ViviTV.widget.HorizontalRecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.soulwolf.widget.ratiolayout.widget.RatioImageView;

/**
 * Implements ViewBinding so that generic code can obtain the root through getRoot. Every field is
 * final and marked non-null, which bind upholds by refusing to construct an instance while any
 * view is absent.
 */
public final class LayoutVodOperationWindowBinding implements ViewBinding {
  /**
   * This is the view handed to bind, cast to RelativeLayout, and getRoot returns it.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  /**
   * Typed only as View, so any widget class carrying this ID is accepted without a cast failure.
   */
  @NonNull
  public final View anchor;

  @NonNull
  public final Button btnChooseSound;

  @NonNull
  public final Button btnQuality;

  @NonNull
  public final Button btnScaleMode;

  @NonNull
  public final Button btnSource;

  @NonNull
  public final Button btnSpeed;

  @NonNull
  public final Button btnSubtitle;

  /**
   * This is the app's own HorizontalRecyclerView. The element with this ID must be that class or a
   * subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final HorizontalRecyclerView hrvBottom;

  @NonNull
  public final ImageView ibFullScreen;

  @NonNull
  public final ImageButton ibNextEpisode;

  /**
   * The fields ending in Ytb are separate views from ibNextEpisode, ibPlay, ibPrevEpisode,
   * tvCurrentTime and tvDuration, each found under its own ID ending in _ytb.
   */
  @NonNull
  public final ImageButton ibNextEpisodeYtb;

  @NonNull
  public final ImageButton ibPlay;

  @NonNull
  public final ImageButton ibPlayYtb;

  @NonNull
  public final ImageButton ibPrevEpisode;

  @NonNull
  public final ImageButton ibPrevEpisodeYtb;

  @NonNull
  public final ImageButton ibVoiceLeft;

  @NonNull
  public final ImageButton ibVoiceRight;

  /**
   * RatioImageView comes from the ratiolayout library, so the layout element with this ID must be
   * of that class.
   */
  @NonNull
  public final RatioImageView ivAd;

  @NonNull
  public final ImageView ivYoutubeLabel;

  @NonNull
  public final LinearLayout llAdWrapper;

  @NonNull
  public final LinearLayout llVoice;

  @NonNull
  public final RelativeLayout rlButtonWrapper;

  @NonNull
  public final RelativeLayout rlButtonWrapperYoutube;

  /**
   * bind passes the root layout for this parameter as well, so this field refers to the same
   * object as rootLayout and has no lookup of its own.
   */
  @NonNull
  public final RelativeLayout rootLayoutCopy;

  @NonNull
  public final RelativeLayout rlSeekBarWrapper;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final ImageButton tvBack;

  @NonNull
  public final TextView tvCurrentTime;

  @NonNull
  public final TextView tvCurrentTimeYtb;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvDurationYtb;

  @NonNull
  public final TextView tvOccupy;

  @NonNull
  public final TextView tvSpeedUpPlayFlag;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTitleSe;

  /**
   * voice1 to voice10 are ten separate ImageView fields, each found by its own voice_N ID. They
   * are not an array, so code that walks them must name each one.
   */
  @NonNull
  public final ImageView voice1;

  @NonNull
  public final ImageView voice2;

  @NonNull
  public final ImageView voice3;

  @NonNull
  public final ImageView voice4;

  @NonNull
  public final ImageView voice5;

  @NonNull
  public final ImageView voice6;

  @NonNull
  public final ImageView voice7;

  @NonNull
  public final ImageView voice8;

  @NonNull
  public final ImageView voice9;

  @NonNull
  public final ImageView voice10;

  /**
   * Stores the given views without checks, and bind is the usual caller. Parameter order differs
   * from field order: voice10 follows voice1, and the root layout is expected again in the
   * rootLayoutCopy position. Many arguments share the ImageView, TextView or RelativeLayout types,
   * so a direct caller who swaps two of them still compiles but wires the wrong views.
   */
  public LayoutVodOperationWindowBinding(@NonNull RelativeLayout rootLayout,
      @NonNull View anchor, @NonNull Button btnChooseSound, @NonNull Button btnQuality,
      @NonNull Button btnScaleMode, @NonNull Button btnSource, @NonNull Button btnSpeed,
      @NonNull Button btnSubtitle, @NonNull HorizontalRecyclerView hrvBottom,
      @NonNull ImageView ibFullScreen, @NonNull ImageButton ibNextEpisode,
      @NonNull ImageButton ibNextEpisodeYtb, @NonNull ImageButton ibPlay,
      @NonNull ImageButton ibPlayYtb, @NonNull ImageButton ibPrevEpisode,
      @NonNull ImageButton ibPrevEpisodeYtb, @NonNull ImageButton ibVoiceLeft,
      @NonNull ImageButton ibVoiceRight, @NonNull RatioImageView ivAd,
      @NonNull ImageView ivYoutubeLabel, @NonNull LinearLayout llAdWrapper,
      @NonNull LinearLayout llVoice, @NonNull RelativeLayout rlButtonWrapper,
      @NonNull RelativeLayout rlButtonWrapperYoutube, @NonNull RelativeLayout rootLayoutCopy,
      @NonNull RelativeLayout rlSeekBarWrapper, @NonNull SeekBar seekBar,
      @NonNull ImageButton tvBack, @NonNull TextView tvCurrentTime,
      @NonNull TextView tvCurrentTimeYtb, @NonNull TextView tvDuration,
      @NonNull TextView tvDurationYtb, @NonNull TextView tvOccupy,
      @NonNull TextView tvSpeedUpPlayFlag, @NonNull TextView tvTitle, @NonNull TextView tvTitleSe,
      @NonNull ImageView voice1, @NonNull ImageView voice10, @NonNull ImageView voice2,
      @NonNull ImageView voice3, @NonNull ImageView voice4, @NonNull ImageView voice5,
      @NonNull ImageView voice6, @NonNull ImageView voice7, @NonNull ImageView voice8,
      @NonNull ImageView voice9) {
    this.rootLayout = rootLayout;
    this.anchor = anchor;
    this.btnChooseSound = btnChooseSound;
    this.btnQuality = btnQuality;
    this.btnScaleMode = btnScaleMode;
    this.btnSource = btnSource;
    this.btnSpeed = btnSpeed;
    this.btnSubtitle = btnSubtitle;
    this.hrvBottom = hrvBottom;
    this.ibFullScreen = ibFullScreen;
    this.ibNextEpisode = ibNextEpisode;
    this.ibNextEpisodeYtb = ibNextEpisodeYtb;
    this.ibPlay = ibPlay;
    this.ibPlayYtb = ibPlayYtb;
    this.ibPrevEpisode = ibPrevEpisode;
    this.ibPrevEpisodeYtb = ibPrevEpisodeYtb;
    this.ibVoiceLeft = ibVoiceLeft;
    this.ibVoiceRight = ibVoiceRight;
    this.ivAd = ivAd;
    this.ivYoutubeLabel = ivYoutubeLabel;
    this.llAdWrapper = llAdWrapper;
    this.llVoice = llVoice;
    this.rlButtonWrapper = rlButtonWrapper;
    this.rlButtonWrapperYoutube = rlButtonWrapperYoutube;
    this.rootLayoutCopy = rootLayoutCopy;
    this.rlSeekBarWrapper = rlSeekBarWrapper;
    this.seekBar = seekBar;
    this.tvBack = tvBack;
    this.tvCurrentTime = tvCurrentTime;
    this.tvCurrentTimeYtb = tvCurrentTimeYtb;
    this.tvDuration = tvDuration;
    this.tvDurationYtb = tvDurationYtb;
    this.tvOccupy = tvOccupy;
    this.tvSpeedUpPlayFlag = tvSpeedUpPlayFlag;
    this.tvTitle = tvTitle;
    this.tvTitleSe = tvTitleSe;
    this.voice1 = voice1;
    this.voice10 = voice10;
    this.voice2 = voice2;
    this.voice3 = voice3;
    this.voice4 = voice4;
    this.voice5 = voice5;
    this.voice6 = voice6;
    this.voice7 = voice7;
    this.voice8 = voice8;
    this.voice9 = voice9;
  }

  /**
   * Returns the root RelativeLayout, which is the view to add to a window or container. It is the
   * same object that was passed to bind.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static LayoutVodOperationWindowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so LayoutParams declared on the layout's root element are not
    // generated. The caller supplies them when adding the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVodOperationWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so here parent only provides LayoutParams. The
    // view is added below before bind runs, so if a lookup then fails, the view has already been
    // added to parent.
    View root = inflater.inflate(R.layout.layout_vod_operation_window, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVodOperationWindowBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that after a break it still holds the ID whose lookup
    // failed. The code after the block turns that ID into a resource name.
    int id;
    // Each step sets id, searches rootView for it, and breaks out of missingId on null, which
    // skips all later lookups and the constructor. Example: if btn_quality is absent, anchor and
    // btn_choose_sound resolve, and the third check breaks with id equal to R.id.btn_quality.
    missingId: {
      id = R.id.anchor;
      View anchor = ViewBindings.findChildViewById(rootView, id);
      if (anchor == null) {
        break missingId;
      }

      id = R.id.btn_choose_sound;
      // findChildViewById infers its return type from the variable here. A view with this ID but
      // the wrong class therefore throws ClassCastException instead of the missing-view exception.
      Button btnChooseSound = ViewBindings.findChildViewById(rootView, id);
      if (btnChooseSound == null) {
        break missingId;
      }

      id = R.id.btn_quality;
      Button btnQuality = ViewBindings.findChildViewById(rootView, id);
      if (btnQuality == null) {
        break missingId;
      }

      id = R.id.btn_scale_mode;
      Button btnScaleMode = ViewBindings.findChildViewById(rootView, id);
      if (btnScaleMode == null) {
        break missingId;
      }

      id = R.id.btn_source;
      Button btnSource = ViewBindings.findChildViewById(rootView, id);
      if (btnSource == null) {
        break missingId;
      }

      id = R.id.btn_speed;
      Button btnSpeed = ViewBindings.findChildViewById(rootView, id);
      if (btnSpeed == null) {
        break missingId;
      }

      id = R.id.btn_subtitle;
      Button btnSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (btnSubtitle == null) {
        break missingId;
      }

      id = R.id.hrv_bottom;
      HorizontalRecyclerView hrvBottom = ViewBindings.findChildViewById(rootView, id);
      if (hrvBottom == null) {
        break missingId;
      }

      id = R.id.ib_full_screen;
      ImageView ibFullScreen = ViewBindings.findChildViewById(rootView, id);
      if (ibFullScreen == null) {
        break missingId;
      }

      id = R.id.ib_next_episode;
      ImageButton ibNextEpisode = ViewBindings.findChildViewById(rootView, id);
      if (ibNextEpisode == null) {
        break missingId;
      }

      id = R.id.ib_next_episode_ytb;
      ImageButton ibNextEpisodeYtb = ViewBindings.findChildViewById(rootView, id);
      if (ibNextEpisodeYtb == null) {
        break missingId;
      }

      id = R.id.ib_play;
      ImageButton ibPlay = ViewBindings.findChildViewById(rootView, id);
      if (ibPlay == null) {
        break missingId;
      }

      id = R.id.ib_play_ytb;
      ImageButton ibPlayYtb = ViewBindings.findChildViewById(rootView, id);
      if (ibPlayYtb == null) {
        break missingId;
      }

      id = R.id.ib_prev_episode;
      ImageButton ibPrevEpisode = ViewBindings.findChildViewById(rootView, id);
      if (ibPrevEpisode == null) {
        break missingId;
      }

      id = R.id.ib_prev_episode_ytb;
      ImageButton ibPrevEpisodeYtb = ViewBindings.findChildViewById(rootView, id);
      if (ibPrevEpisodeYtb == null) {
        break missingId;
      }

      id = R.id.ib_voice_left;
      ImageButton ibVoiceLeft = ViewBindings.findChildViewById(rootView, id);
      if (ibVoiceLeft == null) {
        break missingId;
      }

      id = R.id.ib_voice_right;
      ImageButton ibVoiceRight = ViewBindings.findChildViewById(rootView, id);
      if (ibVoiceRight == null) {
        break missingId;
      }

      id = R.id.iv_ad;
      RatioImageView ivAd = ViewBindings.findChildViewById(rootView, id);
      if (ivAd == null) {
        break missingId;
      }

      id = R.id.iv_youtube_label;
      ImageView ivYoutubeLabel = ViewBindings.findChildViewById(rootView, id);
      if (ivYoutubeLabel == null) {
        break missingId;
      }

      id = R.id.ll_ad_wrapper;
      LinearLayout llAdWrapper = ViewBindings.findChildViewById(rootView, id);
      if (llAdWrapper == null) {
        break missingId;
      }

      id = R.id.ll_voice;
      LinearLayout llVoice = ViewBindings.findChildViewById(rootView, id);
      if (llVoice == null) {
        break missingId;
      }

      id = R.id.rl_button_wrapper;
      RelativeLayout rlButtonWrapper = ViewBindings.findChildViewById(rootView, id);
      if (rlButtonWrapper == null) {
        break missingId;
      }

      id = R.id.rl_button_wrapper_youtube;
      RelativeLayout rlButtonWrapperYoutube = ViewBindings.findChildViewById(rootView, id);
      if (rlButtonWrapperYoutube == null) {
        break missingId;
      }

      // This cast runs only after every lookup above has succeeded. A root that is not a
      // RelativeLayout throws ClassCastException here, but any missing ID earlier in the sequence
      // is reported first. The same reference later fills both rootLayout and rootLayoutCopy.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.rl_seek_bar_wrapper;
      RelativeLayout rlSeekBarWrapper = ViewBindings.findChildViewById(rootView, id);
      if (rlSeekBarWrapper == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.tv_back;
      ImageButton tvBack = ViewBindings.findChildViewById(rootView, id);
      if (tvBack == null) {
        break missingId;
      }

      id = R.id.tv_current_time;
      TextView tvCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentTime == null) {
        break missingId;
      }

      id = R.id.tv_current_time_ytb;
      TextView tvCurrentTimeYtb = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentTimeYtb == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_duration_ytb;
      TextView tvDurationYtb = ViewBindings.findChildViewById(rootView, id);
      if (tvDurationYtb == null) {
        break missingId;
      }

      id = R.id.tv_occupy;
      TextView tvOccupy = ViewBindings.findChildViewById(rootView, id);
      if (tvOccupy == null) {
        break missingId;
      }

      id = R.id.tv_speed_up_play_flag;
      TextView tvSpeedUpPlayFlag = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeedUpPlayFlag == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_title_se;
      TextView tvTitleSe = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleSe == null) {
        break missingId;
      }

      id = R.id.voice_1;
      ImageView voice1 = ViewBindings.findChildViewById(rootView, id);
      if (voice1 == null) {
        break missingId;
      }

      // voice_10 is looked up right after voice_1, following the constructor's parameter order. If
      // voice_10 and voice_2 are both missing, the message names voice_10.
      id = R.id.voice_10;
      ImageView voice10 = ViewBindings.findChildViewById(rootView, id);
      if (voice10 == null) {
        break missingId;
      }

      id = R.id.voice_2;
      ImageView voice2 = ViewBindings.findChildViewById(rootView, id);
      if (voice2 == null) {
        break missingId;
      }

      id = R.id.voice_3;
      ImageView voice3 = ViewBindings.findChildViewById(rootView, id);
      if (voice3 == null) {
        break missingId;
      }

      id = R.id.voice_4;
      ImageView voice4 = ViewBindings.findChildViewById(rootView, id);
      if (voice4 == null) {
        break missingId;
      }

      id = R.id.voice_5;
      ImageView voice5 = ViewBindings.findChildViewById(rootView, id);
      if (voice5 == null) {
        break missingId;
      }

      id = R.id.voice_6;
      ImageView voice6 = ViewBindings.findChildViewById(rootView, id);
      if (voice6 == null) {
        break missingId;
      }

      id = R.id.voice_7;
      ImageView voice7 = ViewBindings.findChildViewById(rootView, id);
      if (voice7 == null) {
        break missingId;
      }

      id = R.id.voice_8;
      ImageView voice8 = ViewBindings.findChildViewById(rootView, id);
      if (voice8 == null) {
        break missingId;
      }

      id = R.id.voice_9;
      ImageView voice9 = ViewBindings.findChildViewById(rootView, id);
      if (voice9 == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null. Arguments follow the constructor's
      // parameter order, with rootLayout passed twice.
      return new LayoutVodOperationWindowBinding(rootLayout, anchor, btnChooseSound, btnQuality,
          btnScaleMode, btnSource, btnSpeed, btnSubtitle, hrvBottom, ibFullScreen, ibNextEpisode,
          ibNextEpisodeYtb, ibPlay, ibPlayYtb, ibPrevEpisode, ibPrevEpisodeYtb, ibVoiceLeft,
          ibVoiceRight, ivAd, ivYoutubeLabel, llAdWrapper, llVoice, rlButtonWrapper,
          rlButtonWrapperYoutube, rootLayout, rlSeekBarWrapper, seekBar, tvBack, tvCurrentTime,
          tvCurrentTimeYtb, tvDuration, tvDurationYtb, tvOccupy, tvSpeedUpPlayFlag, tvTitle,
          tvTitleSe, voice1, voice10, voice2, voice3, voice4, voice5, voice6, voice7, voice8, voice9);
    }
    // Runs only after a break. getResourceName turns the numeric id into its package:type/entry
    // name, and the message names just the first missing view even if later ones are absent too.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null is what keeps bind's non-null return true for
    // callers.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
