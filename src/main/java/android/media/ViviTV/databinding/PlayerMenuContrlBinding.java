/*
 * Binds the player menu layout into one object holding final references to its root LinearLayout
 * and 44 child views. inflate builds R.layout.player_menu_contrl, optionally adds it to a parent,
 * and hands the root to bind. bind looks up every child by ID in a fixed order and passes all of
 * them, with the root, positionally to the constructor. If any child is absent, bind throws and no
 * binding object is created, so a caller that holds one can use every field without null checks. A
 * caller may also call bind directly on a view it inflated itself, as long as that view is a
 * LinearLayout.
 */
package android.media.ViviTV.databinding;

import android.media.ViviTV.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PlayerMenuContrlBinding implements ViewBinding {
  /**
   * Root of the layout, returned by both getRoot and getRootLayout; bind fills it by casting the
   * view it was given to LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * Each field below is assigned once in the constructor, from a view bind has already checked is
   * non-null.
   */
  @NonNull
  public final LinearLayout chooseSet;

  @NonNull
  public final LinearLayout fav;

  @NonNull
  public final TextView favTv;

  @NonNull
  public final ImageView ivAudioLeft;

  @NonNull
  public final ImageView ivAudioRight;

  @NonNull
  public final LinearLayout list;

  @NonNull
  public final LinearLayout llAudioTrack;

  @NonNull
  public final LinearLayout llEpgWrapper;

  @NonNull
  public final LinearLayout llReport;

  @NonNull
  public final TextView playerMenuSwitchSource;

  /**
   * scalor, scalorLeft, scalorRight and scalorTv are declared together, as are the sharp, source
   * and srt groups: each group is one LinearLayout, two ImageViews and a TextView. This class only
   * binds them and gives them no behaviour.
   */
  @NonNull
  public final LinearLayout scalor;

  @NonNull
  public final ImageView scalorLeft;

  @NonNull
  public final ImageView scalorRight;

  @NonNull
  public final TextView scalorTv;

  @NonNull
  public final LinearLayout sharp;

  @NonNull
  public final ImageView sharpLeft;

  @NonNull
  public final ImageView sharpRight;

  @NonNull
  public final TextView sharpTv;

  @NonNull
  public final TextView showEpgInfo;

  @NonNull
  public final LinearLayout source;

  @NonNull
  public final ImageView sourceLeft;

  @NonNull
  public final ImageView sourceRight;

  @NonNull
  public final TextView sourceTv;

  @NonNull
  public final LinearLayout srt;

  @NonNull
  public final ImageView srtLeft;

  @NonNull
  public final ImageView srtRight;

  @NonNull
  public final TextView srtSetTex;

  @NonNull
  public final LinearLayout srtSetting;

  @NonNull
  public final TextView srtTv;

  @NonNull
  public final TextView tvAudio;

  @NonNull
  public final TextView tvReport;

  @NonNull
  public final LinearLayout voice;

  /**
   * The ten voice image views follow string order of their names, so voice10 sits between voice1
   * and voice2. The constructor and bind use the same order.
   */
  @NonNull
  public final ImageView voice1;

  @NonNull
  public final ImageView voice10;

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
  public final ImageView voiceLeft;

  @NonNull
  public final ImageView voiceRight;

  /**
   * Takes 45 views: the root plus the 44 children, in the same order as the fields. bind passes
   * them positionally, so adding, removing or reordering a parameter means editing the call at the
   * end of bind to match. Two views of the same type passed in swapped positions would still
   * compile, so the order has to be checked by hand.
   */
  public PlayerMenuContrlBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout chooseSet,
      @NonNull LinearLayout fav, @NonNull TextView favTv, @NonNull ImageView ivAudioLeft,
      @NonNull ImageView ivAudioRight, @NonNull LinearLayout list,
      @NonNull LinearLayout llAudioTrack, @NonNull LinearLayout llEpgWrapper,
      @NonNull LinearLayout llReport, @NonNull TextView playerMenuSwitchSource,
      @NonNull LinearLayout scalor, @NonNull ImageView scalorLeft, @NonNull ImageView scalorRight,
      @NonNull TextView scalorTv, @NonNull LinearLayout sharp, @NonNull ImageView sharpLeft,
      @NonNull ImageView sharpRight, @NonNull TextView sharpTv, @NonNull TextView showEpgInfo,
      @NonNull LinearLayout source, @NonNull ImageView sourceLeft, @NonNull ImageView sourceRight,
      @NonNull TextView sourceTv, @NonNull LinearLayout srt, @NonNull ImageView srtLeft,
      @NonNull ImageView srtRight, @NonNull TextView srtSetTex, @NonNull LinearLayout srtSetting,
      @NonNull TextView srtTv, @NonNull TextView tvAudio, @NonNull TextView tvReport,
      @NonNull LinearLayout voice, @NonNull ImageView voice1, @NonNull ImageView voice10,
      @NonNull ImageView voice2, @NonNull ImageView voice3, @NonNull ImageView voice4,
      @NonNull ImageView voice5, @NonNull ImageView voice6, @NonNull ImageView voice7,
      @NonNull ImageView voice8, @NonNull ImageView voice9, @NonNull ImageView voiceLeft,
      @NonNull ImageView voiceRight) {
    // Only stores the references; no view is changed, and no listener or state is set up here.
    this.rootView = rootView;
    this.chooseSet = chooseSet;
    this.fav = fav;
    this.favTv = favTv;
    this.ivAudioLeft = ivAudioLeft;
    this.ivAudioRight = ivAudioRight;
    this.list = list;
    this.llAudioTrack = llAudioTrack;
    this.llEpgWrapper = llEpgWrapper;
    this.llReport = llReport;
    this.playerMenuSwitchSource = playerMenuSwitchSource;
    this.scalor = scalor;
    this.scalorLeft = scalorLeft;
    this.scalorRight = scalorRight;
    this.scalorTv = scalorTv;
    this.sharp = sharp;
    this.sharpLeft = sharpLeft;
    this.sharpRight = sharpRight;
    this.sharpTv = sharpTv;
    this.showEpgInfo = showEpgInfo;
    this.source = source;
    this.sourceLeft = sourceLeft;
    this.sourceRight = sourceRight;
    this.sourceTv = sourceTv;
    this.srt = srt;
    this.srtLeft = srtLeft;
    this.srtRight = srtRight;
    this.srtSetTex = srtSetTex;
    this.srtSetting = srtSetting;
    this.srtTv = srtTv;
    this.tvAudio = tvAudio;
    this.tvReport = tvReport;
    this.voice = voice;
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
    this.voiceLeft = voiceLeft;
    this.voiceRight = voiceRight;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Same object as getRoot, but typed as LinearLayout so callers can use layout-specific methods
   * without a cast.
   */
  @NonNull
  public LinearLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public static PlayerMenuContrlBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes are not resolved against any container, and the
    // returned view is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerMenuContrlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are built for it; attaching is always
    // left false here and done by addView below.
    View root = inflater.inflate(R.layout.player_menu_contrl, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // The view is bound after being added to the parent, so if bind throws for a missing child,
    // the root stays attached to the parent.
    return bind(root);
  }

  @NonNull
  public static PlayerMenuContrlBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    // Every failed lookup breaks out of this labeled block with id still holding the ID just
    // tried; the code after the block relies on that to build its message.
    missingId: {
      id = R.id.chooseSet;
      // findChildViewById searches the descendants of rootView, not rootView itself, and returns
      // null when nothing matches. The 44 lookups below stop at the first null.
      LinearLayout chooseSet = ViewBindings.findChildViewById(rootView, id);
      if (chooseSet == null) {
        break missingId;
      }

      id = R.id.fav;
      LinearLayout fav = ViewBindings.findChildViewById(rootView, id);
      if (fav == null) {
        break missingId;
      }

      id = R.id.fav_tv;
      TextView favTv = ViewBindings.findChildViewById(rootView, id);
      if (favTv == null) {
        break missingId;
      }

      id = R.id.iv_audio_left;
      ImageView ivAudioLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivAudioLeft == null) {
        break missingId;
      }

      id = R.id.iv_audio_right;
      ImageView ivAudioRight = ViewBindings.findChildViewById(rootView, id);
      if (ivAudioRight == null) {
        break missingId;
      }

      id = R.id.list;
      LinearLayout list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.ll_audio_track;
      LinearLayout llAudioTrack = ViewBindings.findChildViewById(rootView, id);
      if (llAudioTrack == null) {
        break missingId;
      }

      id = R.id.ll_epg_wrapper;
      LinearLayout llEpgWrapper = ViewBindings.findChildViewById(rootView, id);
      if (llEpgWrapper == null) {
        break missingId;
      }

      id = R.id.ll_report;
      LinearLayout llReport = ViewBindings.findChildViewById(rootView, id);
      if (llReport == null) {
        break missingId;
      }

      id = R.id.player_menu_switch_source;
      TextView playerMenuSwitchSource = ViewBindings.findChildViewById(rootView, id);
      if (playerMenuSwitchSource == null) {
        break missingId;
      }

      id = R.id.scalor;
      LinearLayout scalor = ViewBindings.findChildViewById(rootView, id);
      if (scalor == null) {
        break missingId;
      }

      id = R.id.scalor_left;
      ImageView scalorLeft = ViewBindings.findChildViewById(rootView, id);
      if (scalorLeft == null) {
        break missingId;
      }

      id = R.id.scalor_right;
      ImageView scalorRight = ViewBindings.findChildViewById(rootView, id);
      if (scalorRight == null) {
        break missingId;
      }

      id = R.id.scalor_tv;
      TextView scalorTv = ViewBindings.findChildViewById(rootView, id);
      if (scalorTv == null) {
        break missingId;
      }

      id = R.id.sharp;
      LinearLayout sharp = ViewBindings.findChildViewById(rootView, id);
      if (sharp == null) {
        break missingId;
      }

      id = R.id.sharp_left;
      ImageView sharpLeft = ViewBindings.findChildViewById(rootView, id);
      if (sharpLeft == null) {
        break missingId;
      }

      id = R.id.sharp_right;
      ImageView sharpRight = ViewBindings.findChildViewById(rootView, id);
      if (sharpRight == null) {
        break missingId;
      }

      id = R.id.sharp_tv;
      TextView sharpTv = ViewBindings.findChildViewById(rootView, id);
      if (sharpTv == null) {
        break missingId;
      }

      id = R.id.show_epg_info;
      TextView showEpgInfo = ViewBindings.findChildViewById(rootView, id);
      if (showEpgInfo == null) {
        break missingId;
      }

      id = R.id.source;
      LinearLayout source = ViewBindings.findChildViewById(rootView, id);
      if (source == null) {
        break missingId;
      }

      id = R.id.source_left;
      ImageView sourceLeft = ViewBindings.findChildViewById(rootView, id);
      if (sourceLeft == null) {
        break missingId;
      }

      id = R.id.source_right;
      ImageView sourceRight = ViewBindings.findChildViewById(rootView, id);
      if (sourceRight == null) {
        break missingId;
      }

      id = R.id.source_tv;
      TextView sourceTv = ViewBindings.findChildViewById(rootView, id);
      if (sourceTv == null) {
        break missingId;
      }

      id = R.id.srt;
      LinearLayout srt = ViewBindings.findChildViewById(rootView, id);
      if (srt == null) {
        break missingId;
      }

      id = R.id.srt_left;
      ImageView srtLeft = ViewBindings.findChildViewById(rootView, id);
      if (srtLeft == null) {
        break missingId;
      }

      id = R.id.srt_right;
      ImageView srtRight = ViewBindings.findChildViewById(rootView, id);
      if (srtRight == null) {
        break missingId;
      }

      id = R.id.srt_set_tex;
      TextView srtSetTex = ViewBindings.findChildViewById(rootView, id);
      if (srtSetTex == null) {
        break missingId;
      }

      id = R.id.srt_setting;
      LinearLayout srtSetting = ViewBindings.findChildViewById(rootView, id);
      if (srtSetting == null) {
        break missingId;
      }

      id = R.id.srt_tv;
      TextView srtTv = ViewBindings.findChildViewById(rootView, id);
      if (srtTv == null) {
        break missingId;
      }

      id = R.id.tv_audio;
      TextView tvAudio = ViewBindings.findChildViewById(rootView, id);
      if (tvAudio == null) {
        break missingId;
      }

      id = R.id.tv_report;
      TextView tvReport = ViewBindings.findChildViewById(rootView, id);
      if (tvReport == null) {
        break missingId;
      }

      id = R.id.voice;
      LinearLayout voice = ViewBindings.findChildViewById(rootView, id);
      if (voice == null) {
        break missingId;
      }

      // The lookup order decides which ID is reported. If voice_10 and voice_2 are both missing,
      // voice_10 is checked first, so the message names voice_10.
      id = R.id.voice_1;
      ImageView voice1 = ViewBindings.findChildViewById(rootView, id);
      if (voice1 == null) {
        break missingId;
      }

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

      id = R.id.voice_left;
      ImageView voiceLeft = ViewBindings.findChildViewById(rootView, id);
      if (voiceLeft == null) {
        break missingId;
      }

      id = R.id.voice_right;
      ImageView voiceRight = ViewBindings.findChildViewById(rootView, id);
      if (voiceRight == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view given to bind is not a LinearLayout, even
      // when all 44 children were found.
      return new PlayerMenuContrlBinding((LinearLayout) rootView, chooseSet, fav, favTv, ivAudioLeft,
          ivAudioRight, list, llAudioTrack, llEpgWrapper, llReport, playerMenuSwitchSource, scalor,
          scalorLeft, scalorRight, scalorTv, sharp, sharpLeft, sharpRight, sharpTv, showEpgInfo,
          source, sourceLeft, sourceRight, sourceTv, srt, srtLeft, srtRight, srtSetTex, srtSetting,
          srtTv, tvAudio, tvReport, voice, voice1, voice10, voice2, voice3, voice4, voice5, voice6,
          voice7, voice8, voice9, voiceLeft, voiceRight);
    }
    // Reached only through a break. For example, if chooseSet is found but fav is not, id still
    // holds R.id.fav and the message names that resource. Any later missing views go unreported
    // until this one is present.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
