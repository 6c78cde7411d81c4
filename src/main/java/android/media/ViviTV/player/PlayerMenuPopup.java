/*
 * A focusable popup menu for the video player that turns clicks and left/right D-pad presses into
 * player actions: source and channel switching, aspect label changes, volume, subtitles, audio
 * track, favourites, EPG and report. The constructor inflates the layout, picks which rows show
 * from the mode value and app-wide flags in MainApp, then wires one shared click and key handler.
 * Actions go out through the PlayerMenuListener, an optional SourceSwitcher, or as Messages sent
 * to the supplied Handler. Every show, click and key-down restarts a ten-second auto-dismiss
 * runnable on that same Handler, and dismiss cancels it.
 */
package android.media.ViviTV.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.ViviTV.MainApp;
import android.media.ViviTV.R;
import android.media.ViviTV.databinding.PlayerMenuContrlBinding;
import android.media.ViviTV.player.widget.DolitVideoView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dolit.baselibrary.utils.SafePopupWindow;

import java.util.ArrayList;

import unnamed.AspectRatio;
import unnamed.AspectRatioFormatter;
import unnamed.AudioTrackHelper;
import unnamed.AudioTrackMenu;
import unnamed.ChannelEntry;
import android.media.ViviTV.model.persistent.LiveChannelInfo;
import unnamed.DeviceUtils;
import unnamed.VideoSource;

public class PlayerMenuPopup extends SafePopupWindow  implements
        View.OnClickListener, View.OnKeyListener {

    public final Context ctx;
    public final Handler handler;
    public final int mode;
    /**
     * Auto-dismiss delay in milliseconds; 10 * 1000 gives ten seconds, restarted on each click,
     * key-down and show.
     */
    public final int timeoutMs = 10 * 1000;
    public PlayerMenuListener listener;

    // Hides the menu after a period without interaction.
    public final Runnable autoDismiss = this::dismiss;

    public PlayerMenuContrlBinding binding;

    public android.media.AudioManager audioManager;

    public AudioTrackHelper audioHelper;
    /**
     * Position in sourceList of the displayed source; the source arrows move it only when no
     * SourceSwitcher is set and mode is 1, and it stops at the list bounds rather than wrapping.
     */
    public int sourceIndex = 0;
    /**
     * Position in channelList; switchChannel wraps it around both ends.
     */
    public int channelIndex = 0;
    /**
     * Local copy of the subtitle switch, seeded from MainApp in modes 1 and 5 and written back to
     * MainApp on each toggle.
     */
    public boolean subtitleOn = false;
    public ArrayList<VideoSource> sourceList;
    public ArrayList<ChannelEntry> channelList;
    /**
     * Static, so these point at the views of the most recently constructed popup; setMessage works
     * without an instance and does nothing until one has been built.
     */
    public static  LinearLayout messagePanel;
    public static  TextView messageText;
    /**
     * Ten volume indicator images, filled left to right by updateVolumeBars.
     */
    public ImageView[] volumeBars;
    public SourceSwitcher sourceSwitcher;
    public DolitVideoView videoView;

    public TitleResolver titleResolver;


    /**
     * Shows the message panel only for errors and hides it otherwise, but the text is set in both
     * cases.
     */
    public static void setMessage(boolean isError, String msg) {
        if (messagePanel == null){
            return;
        }
        messagePanel.setVisibility(isError ? View.VISIBLE : View.GONE);
        messageText.setText(msg);
    }
    public void setTitleResolver(TitleResolver titleResolver) {
        this.titleResolver = titleResolver;
    }

    public void setSourceSwitcher(SourceSwitcher switcher) {
        this.sourceSwitcher = switcher;
    }

    public void setChannelList(ArrayList<ChannelEntry> list) {
        this.channelList = list;
    }

    public ArrayList<ChannelEntry> getChannelList() {
        return channelList;
    }

    public void setSources(ArrayList<VideoSource> list, int index) {
        this.sourceList = list;
        this.sourceIndex = index;
        refreshSourceText();
    }

    /**
     * The mode must be set before setupLayout, which reads it to choose visible rows, and
     * setupLayout must run before bindClickListeners because it creates the binding.
     */
    public PlayerMenuPopup(Context context, Handler handler, int mode,PlayerMenuListener listener) {
        super();
        this.ctx = context;
        this.handler = handler;
        this.mode = mode;
        this.listener = listener;
        audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        audioHelper = new AudioTrackHelper(ctx);
        setupLayout();
        bindClickListeners();
    }

    @Override
    public void dismiss() {
        // Cancelling the pending runnable stops a leftover timer from calling dismiss again later,
        // whether the menu is closed by hand or by the timer itself.
        handler.removeCallbacks(autoDismiss);
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Remove then re-post so there is only one pending auto-dismiss, counted from this click.
        handler.removeCallbacks(autoDismiss);
        handler.postDelayed(autoDismiss, timeoutMs);
        // Only the favourite, list, choose-set and subtitle actions close the menu.
        if (id == R.id.fav) {
            if (listener != null) listener.onFavorite();
            this.dismiss();
        } else if (id == R.id.list) {
            // Asks the handler's owner to open channel selection, passing a null tid and index -1
            // in the message data.
            Message message = handler.obtainMessage(LivePlayerFragment.MSG_SELECT_CHANNEL);
            Bundle bundle = new Bundle();
            bundle.putString("tid", null);
            bundle.putInt("index", -1);
            message.setData(bundle);
            handler.sendMessage(message);
            this.dismiss();
            return;
        } else if (id == R.id.source_left) {
            // A SourceSwitcher takes priority over the mode-based handling; without one, mode 1
            // steps through sourceList and sends message 10 with the new index as arg1, while mode
            // 2 asks the listener for the previous item.
            if (sourceSwitcher != null) {
                sourceSwitcher.switchSource(-1);
            } else if (mode == 1) {
                // At the first source the click is ignored instead of wrapping.
                if (sourceIndex <= 0) return;
                sourceIndex--;
                refreshSourceText();
                handler.sendMessage(handler.obtainMessage(10, sourceIndex, 0));
            } else if (mode == 2) {
                if (listener != null) listener.onPrevious();
            }
        } else if (id == R.id.source_right) {
            if (sourceSwitcher != null) {
                sourceSwitcher.switchSource(1);
            } else if (mode == 1) {
                // Likewise ignored at the last source; with 3 sources, index 2 stays put.
                if (sourceIndex >= sourceList.size() - 1) return;
                sourceIndex++;
                refreshSourceText();
                handler.sendMessage(handler.obtainMessage(10, sourceIndex, 0));
            } else if (mode == 2) {
                if (listener != null) listener.onNext();
            }
        } else if (id == R.id.scalor_left) {
            if (mode == 1 || mode == 2) {
                // The listener supplies the new aspect label; left passes 2 and right passes 1.
                binding.scalorTv.setText(listener.getScalorLabel(2));
            }
        } else if (id == R.id.scalor_right) {
            if (mode == 1 || mode == 2) {
                binding.scalorTv.setText(listener.getScalorLabel(1));
            }
        } else if (id == R.id.ll_epg_wrapper) {
            // EPG and report return early and leave the menu open, with the auto-dismiss timer
            // just restarted.
            if (listener != null) listener.onEpg(this);
            return;
        } else if (id == R.id.ll_report) {
            if (listener != null) listener.onReport();
            return;
        } else if (id == R.id.voice_left) {
            adjustVolume(-1);
        } else if (id == R.id.voice_right) {
            adjustVolume(1);
        } else if (id == R.id.chooseSet) {
            if (listener != null) listener.onChooseSet(true);
            dismiss();
            return;
        } else if (id == R.id.sharp_left) {
            switchChannel(-1);
        } else if (id == R.id.sharp_right) {
            switchChannel(1);
        } else if (id == R.id.srt_left || id == R.id.srt_right){
            toggleSrt();
        } else if (id == R.id.srt) {
            // Acts only when subtitles are on and mode is 1; then the listener picks a subtitle
            // and the menu closes.
            if (subtitleOn && mode == 1 && listener != null) {
                listener.onSubtitleSelected();
                dismiss();
            }
        } else if (id == R.id.srt_setting) {
            // Ignored while subtitles are off; otherwise the menu closes only for source type 2,
            // after first handing the listener's saved list back to it when that list is
            // non-empty.
            if (!MainApp.isSubtitleEnabled()) {
                return;
            }
            if (listener != null && listener.getSourceType() == 2) {
                if (listener.getSavedList() != null && !listener.getSavedList().isEmpty()) {
                    listener.setSavedList(listener.getSavedList());
                }
                dismiss();
            }
        } else if (id == R.id.ll_audio_track) {
            // Clicking the audio track row itself steps forward, the same as the right arrow.
            switchAudioTrack(1);
        } else if (id == R.id.iv_audio_left) {
            switchAudioTrack(-1);
        } else if (id == R.id.iv_audio_right) {
            switchAudioTrack(1);
        }
    }

    /**
     * Only -1 and 1 are accepted, matching AudioManager's ADJUST_LOWER and ADJUST_RAISE; the music
     * stream is changed with no sound or vibration, then the bars are redrawn from the new level.
     */
    public final void adjustVolume(int direction) {
        if (direction == -1 || direction == 1) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            updateVolumeBars(getVolumeLevel());
        }
    }

    /**
     * Step 0 or below clears every bar, above 10 fills every bar, and in between fills the first
     * step bars; step 4 lights bars 0 to 3 and clears 4 to 9.
     */
    public void updateVolumeBars(int step) {
        if (step <= 0) {
            for (ImageView v : volumeBars) {
                v.setImageResource(R.drawable.menu_voice_outuse);
            }
        } else if (step > 0 && step <= 10) {
            for (int i = 0; i < 10; ++i) {
                if (i < step) {
                    volumeBars[i].setImageResource(R.drawable.menu_voice_inuse);
                } else {
                    volumeBars[i].setImageResource(R.drawable.menu_voice_outuse);
                }
            }
        } else {
            for (ImageView v : volumeBars) {
                v.setImageResource(R.drawable.menu_voice_inuse);
            }
        }
    }

    /**
     * Moves through channelList with wraparound, shows the new name, and sends message 12 carrying
     * the listener's current position as arg1, 15 as arg2 and the chosen ChannelEntry as obj. With
     * 5 channels, -1 from index 0 gives -1 and wraps to 4; +1 from index 4 gives 5 and wraps to 0.
     * A null or empty list does nothing.
     */
    public final void switchChannel(int i) {
        if (channelList == null || channelList.isEmpty()) return;
        channelIndex += i;

        if (channelIndex < 0) {
            channelIndex = channelList.size() - 1;
        }
        if (channelIndex >= channelList.size()) {
            channelIndex = 0;
        }

        binding.sharpTv.setText(channelList.get(channelIndex).info.getName());
        if (listener != null) {
            int currentPos = listener.getCurrentPosition();
            handler.sendMessage(handler.obtainMessage(12, currentPos, 15, channelList.get(channelIndex)));
        }
        // The aspect label is reset to 16:9 after every channel change.
        binding.scalorTv.setText("16:9");
    }

    /**
     * Delegates to AudioTrackMenu with the current video view, which stays null until setVideoView
     * is called.
     */
    public final void switchAudioTrack(int direction) {
        AudioTrackMenu.switchTrack(audioHelper,videoView,binding.tvAudio,direction);
    }

    public int getVolumeLevel() {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int cur = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Scales the music volume to 0..10 with truncation; 7 of 15 gives 4.67, shown as 4 bars.
        return (int) ((float) cur / max * 10);
    }

    /**
     * Flips the flag, stores it app-wide, and notifies the listener only when turning subtitles
     * on.
     */
    public final void toggleSrt() {
        subtitleOn = !subtitleOn;
        MainApp.setSubtitleEnabled(subtitleOn);
        if (subtitleOn && listener != null) {
            listener.onSubtitleToggle();
        }
        updateSrtLabel();
    }

    @Override
    public boolean onKey(View v, int code, KeyEvent event) {
        // Only key-down events restart the timer and act; returning false in all cases leaves the
        // event unconsumed, so normal focus movement still happens.
        if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
        handler.removeCallbacks(autoDismiss);
        handler.postDelayed(autoDismiss, timeoutMs);
        if (code == KeyEvent.KEYCODE_DPAD_LEFT) {
            handleLeftKey(v);
        } else if (code == KeyEvent.KEYCODE_DPAD_RIGHT) {
            handleRightKey(v);
        }
        return false;
    }

    /**
     * Maps a left press on a focused row to the matching decrease; the source row reuses onClick
     * on its left arrow, so it gets the same switcher and mode rules.
     */
    public final void handleLeftKey(View v) {
        int id = v.getId();
        if (id == R.id.source) {
            onClick(binding.sourceLeft);
        } else if (id == R.id.voice) {
            adjustVolume(-1);
        } else if (id == R.id.scalor) {
            if (mode == 1 || mode == 2) {
                binding.scalorTv.setText(listener.getScalorLabel(2));
            }
        } else if (id == R.id.sharp) {
            switchChannel(-1);
        } else if (id == R.id.srt) {
            toggleSrt();
        } else if (id == R.id.ll_audio_track) {
            switchAudioTrack(-1);
        }
    }

    /**
     * Mirror of handleLeftKey for right presses.
     */
    public final void handleRightKey(View v) {
        int id = v.getId();
        if (id == R.id.source) {
            onClick(binding.sourceRight);
        } else if (id == R.id.voice) {
            adjustVolume(1);
        } else if (id == R.id.scalor) {
            if (mode == 1 || mode == 2) {
                binding.scalorTv.setText(listener.getScalorLabel(1));
            }
        } else if (id == R.id.sharp) {
            switchChannel(1);
        } else if (id == R.id.srt) {
            toggleSrt();
        } else if (id == R.id.ll_audio_track) {
            switchAudioTrack(1);
        }
    }

    /**
     * Arrow buttons and rows get click handling, while the focusable rows also get key handling so
     * D-pad left and right act on whichever row has focus; srt and the audio track row get both.
     */
    public final void bindClickListeners() {
        binding.fav.setOnClickListener(this);
        binding.list.setOnClickListener(this);
        binding.sourceLeft.setOnClickListener(this);
        binding.sourceRight.setOnClickListener(this);
        binding.scalorLeft.setOnClickListener(this);
        binding.scalorRight.setOnClickListener(this);
        binding.voiceLeft.setOnClickListener(this);
        binding.voiceRight.setOnClickListener(this);
        binding.chooseSet.setOnClickListener(this);
        binding.sharpLeft.setOnClickListener(this);
        binding.sharpRight.setOnClickListener(this);
        binding.srt.setOnClickListener(this);
        binding.srtLeft.setOnClickListener(this);
        binding.srtRight.setOnClickListener(this);
        binding.srtSetting.setOnClickListener(this);
        binding.llEpgWrapper.setOnClickListener(this);
        binding.llReport.setOnClickListener(this);
        binding.llAudioTrack.setOnClickListener(this);
        binding.ivAudioLeft.setOnClickListener(this);
        binding.ivAudioRight.setOnClickListener(this);
        binding.source.setOnKeyListener(this);
        binding.scalor.setOnKeyListener(this);
        binding.voice.setOnKeyListener(this);
        binding.sharp.setOnKeyListener(this);
        binding.srt.setOnKeyListener(this);
        binding.llAudioTrack.setOnKeyListener(this);
    }

    /**
     * Making the window focusable lets the menu receive D-pad key events.
     */
    public final void setupLayout() {
        setBackgroundDrawable(ctx.getResources().getDrawable(
                android.R.color.transparent));
        setFocusable(true);
        setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        binding =PlayerMenuContrlBinding.inflate(LayoutInflater.from(ctx),null,false);
        setContentView(binding.getRoot());
        // Overwrites the static message views so setMessage targets this popup.
        messageText =binding.srtSetTex;
        messagePanel =binding.srtSetting;
        // Volume steps 1 to 10
        volumeBars = new ImageView[]{
                binding.voice1,binding.voice2,binding.voice3, binding.voice4, binding.voice5,
                binding.voice6,binding.voice7,binding.voice8,binding.voice9,binding.voice10
        };
        // In mode 2 the end result is: favourites shown only when MainApp.favoriteEnabled, the
        // list, source and audio track rows hidden, and EPG shown according to MainApp.epgEnabled.
        if (mode == 2) {
            binding.fav.setVisibility(View.VISIBLE);
            binding.list.setVisibility(View.VISIBLE);
            binding.llAudioTrack.setVisibility(View.GONE);
            binding.llEpgWrapper.setVisibility(MainApp.epgEnabled ? View.VISIBLE : View.GONE);
            if (!MainApp.favoriteEnabled) {
                binding.fav.setVisibility(View.GONE);
            }
            binding.list.setVisibility(View.GONE);
            binding.source.setVisibility(View.GONE);
        }
        else if (mode == 1) {
            binding.source.setVisibility(View.VISIBLE);
            binding.chooseSet.setVisibility(View.VISIBLE);
            binding.sharp.setVisibility(View.VISIBLE);
            binding.srt.setVisibility(View.VISIBLE);
            subtitleOn = MainApp.isSubtitleEnabled();
            updateSrtLabel();
        }
        else if (mode == 5) {
            subtitleOn = MainApp.isSubtitleEnabled();
            binding.srt.setVisibility(View.VISIBLE);
            updateSrtLabel();
        }

        // Volume and report rows follow device and app flags in every mode.
        binding.voice.setVisibility(DeviceUtils.isVolumeMenuHidden() ? View.GONE : View.VISIBLE);
        binding.llReport.setVisibility(MainApp.reportEnabled ? View.VISIBLE : View.GONE);
    }

    public final void updateSrtLabel() {
        // The label text depends on whether subtitles are on.
        binding.srtTv.setText(subtitleOn
                ? R.string.click_search
                : R.string.player_menu_srt_tv);
    }

    public final void refreshSourceText() {
        // With no sources the row is hidden and a placeholder is shown; otherwise the row is
        // visible only for two or more sources.
        if (sourceList == null || sourceList.isEmpty()) {
            binding.sourceTv.setText(R.string.no_video_source);
            binding.source.setVisibility(View.GONE);
            return;
        }
        binding.source.setVisibility(sourceList.size() > 1 ? View.VISIBLE : View.GONE);
        String name = sourceList.get(sourceIndex).name;
        // A non-empty resolved title wins; a null or empty one falls back to the source's raw
        // name.
        if (titleResolver != null) {
            String resolved = titleResolver.resolveTitle(name);
            if (!TextUtils.isEmpty(resolved)) {
                binding.sourceTv.setText(resolved);
                return;
            }
        }
        binding.sourceTv.setText(name);
    }

    public void updateFilmButton() {
        if (binding.chooseSet != null && listener != null) {
            String category = listener.getCategory();
            // Choose-set is hidden only when the category text contains the film label and fewer
            // than two sources exist.
            boolean isFilm = category.contains(ctx.getString(R.string.menu_alltype_film));
            binding.chooseSet.setVisibility((isFilm && listener.getSourceCount() < 2) ? View.GONE : View.VISIBLE);
        }
    }

    public void setEpgButtonVisible(boolean visible) {
        if (binding.llEpgWrapper == null) return;
        // Both the caller's flag and MainApp.epgEnabled must be true for the EPG row to show.
        binding.llEpgWrapper.setVisibility(visible && MainApp.epgEnabled ? View.VISIBLE : View.GONE);
    }

    public void setSourceButtonVisible(int count) {
        // Mode 2 keeps the source row hidden whatever the count.
        if (mode == 2) return;
        binding.source.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
    }

    public void setVideoView(DolitVideoView videoView) {
        this.videoView = videoView;

        // Only mode 2 binds the audio track menu to the view; other modes just store it for
        // switchAudioTrack.
        if (mode != 2) {
            return;
        }

        LinearLayout audioLayout = binding.llAudioTrack;
        if (audioLayout != null) {
            AudioTrackMenu.bind(audioHelper, videoView, audioLayout, binding.tvAudio);
        }
    }

    public void setListener(PlayerMenuListener listener) {
        this.listener = listener;
    }
    public void setTitle(String title) {
        binding.favTv.setText(title);
    }

    public void setResolutionInfo(AspectRatio dim) {
        if (binding.scalorTv != null) {
            binding.scalorTv.setText(AspectRatioFormatter.format(ctx, dim));
        }
    }

    /**
     * Replaces the channel list but leaves channelIndex unchanged, so the next switchChannel steps
     * from the old index.
     */
    public void setChannel(ArrayList<ChannelEntry> list, LiveChannelInfo info) {
        this.channelList = list;
        binding.sharpTv.setText(info.getName());
    }
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // A null parent is ignored; otherwise the timer is restarted before showing, so the menu
        // closes ten seconds after appearing unless it is used.
        if (parent == null) return;
        handler.removeCallbacks(autoDismiss);
        handler.postDelayed(autoDismiss, timeoutMs);
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Callbacks the menu needs from the player; besides the actions, it also supplies labels,
     * playback position and source details that the menu reads.
     */
    public interface PlayerMenuListener {
        void onPrevious();
        void onNext();
        void onFavorite();
        void onChooseSet(boolean jump);
        void onSubtitleToggle();
        void onSubtitleSelected();
        void onEpg(PlayerMenuPopup view);
        void onReport();
        String getScalorLabel(int direction);

        ArrayList<String> getSavedList();
        void setSavedList(ArrayList<String> list);
        int getSourceType();

        int getCurrentPosition();

        int getSourceCount();

        String getCategory();
    }

    /**
     * When set, handles the source arrows in place of the built-in mode logic.
     */
    public interface SourceSwitcher {
        void switchSource(int direction);
        boolean canSwitchSource();
    }

    /**
     * Maps a raw source name to a display title for refreshSourceText.
     */
    public interface TitleResolver {
        String resolveTitle(String raw);
    }
}
