/*
 * Binds a PlayerControl to a focusable bottom popup: setPlayer and setEpgItem both refresh the
 * seek bar, and the content view's key handler seeks the player and refreshes the bar again. The
 * bar counts whole seconds, so its max and progress are the duration and the position divided by
 * 1000. Until a player is set, the arrow keys pass through unhandled.
 */
package unnamed;

import android.content.Context;
import android.media.ViviTV.R;
import android.media.ViviTV.model.persistent.EpgItemInfo;
import android.media.ViviTV.player.widget.DolitVideoView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The time-shift bar at the bottom: the programme being played and the player's position, which
 * the left and right keys move by 10 s. Keys go to the listener set first.
 */
public class PlaybackControlPopup extends PopupWindow {
    private static final long KEY_STEP_MS = 10000L;

    private final TextView programText;
    private final SeekBar seekBar;
    private PlayerControl player;
    private View.OnKeyListener keyListener;

    public PlaybackControlPopup(Context context) {
        // The last argument makes the popup focusable, so the D-pad keys reach its content view
        // rather than the screen behind it.
        super(LayoutInflater.from(context).inflate(R.layout.popup_playback_control, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        programText = getContentView().findViewById(R.id.tv_playback_program);
        seekBar = getContentView().findViewById(R.id.sb_playback_progress);
        // Focusable even in touch mode, so the content view can hold focus and get key events
        // after a touch.
        getContentView().setFocusableInTouchMode(true);
        getContentView().setOnKeyListener(this::onKey);
    }

    public void setOnKeyListener(View.OnKeyListener listener) {
        this.keyListener = listener;
    }

    public PlayerControl getPlayer() {
        return player;
    }

    /**
     * The DolitVideoView is kept as a PlayerControl, which this assignment requires it to
     * implement.
     */
    public void setPlayer(DolitVideoView player) {
        this.player = player;
        updateProgress();
    }

    public void setEpgItem(EpgItemInfo item) {
        programText.setText(item == null ? ""
                : item.getPlayTime() + " - " + item.getEndTime() + "  " + item.getProgramName());
        updateProgress();
    }

    private boolean onKey(View view, int keyCode, KeyEvent event) {
        // The outside listener sees every key first, both down and up; returning true stops the
        // popup's own seeking.
        if (keyListener != null && keyListener.onKey(view, keyCode, event)) {
            return true;
        }
        // Only key-down is handled, so a held key seeks again with each repeat and a key-up never
        // seeks.
        if (player == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        long position = player.getCurrentPosition();
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // Clamped at 0: from a position of 4,000 ms, left seeks to 0 rather than to -6,000.
            player.seekTo(Math.max(0L, position - KEY_STEP_MS));
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            player.seekTo(Math.min(player.getDuration(), position + KEY_STEP_MS));
        } else {
            return false;
        }
        updateProgress();
        return true;
    }

    private void updateProgress() {
        if (player == null) {
            return;
        }
        seekBar.setMax((int) (player.getDuration() / 1000L));
        seekBar.setProgress((int) (player.getCurrentPosition() / 1000L));
    }
}
