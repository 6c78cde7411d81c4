/*
 * Holds a clamped seek position and shows it: setPosition, key presses and drags all go through
 * moveTo, which keeps the position between startPosition and duration, in seek mode redraws the
 * icon and the "HH:MM:SS / HH:MM:SS" text, and restarts the auto-hide timer. Set the start
 * position and the duration before setPosition, since the clamp uses them; with the default
 * duration of 0 every position clamps to the start. The popup never seeks a player; callers read
 * getSeekPosition.
 */
package unnamed;

import android.content.Context;
import android.media.ViviTV.R;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Locale;

/**
 * A small centred popup with an icon and a text: the time-shift offset, or in seek mode the
 * position that the left and right keys or a drag move between the start position and the duration.
 */
public class SeekOsdPopup extends PopupWindow {
    private static final long AUTO_HIDE_MS = 3000L;
    // A key press moves the seek position by this share of the duration, but at least 10 s.
    private static final int KEY_STEPS = 100;
    private static final long MIN_KEY_STEP_MS = 10000L;

    private final ImageView iconView;
    private final TextView textView;
    /**
     * One Runnable instance, so removeCallbacks can cancel the pending hide.
     */
    private final Runnable hideTask = this::dismiss;
    private boolean autoHide;
    private boolean seekMode;
    private long startPosition;
    private long duration;
    private long seekPosition;

    public SeekOsdPopup(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_seek_osd, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconView = getContentView().findViewById(R.id.iv_seek_osd_icon);
        textView = getContentView().findViewById(R.id.tv_seek_osd_text);
    }

    /** A popup that can't be cancelled takes neither focus nor outside touches. */
    public void setCancelable(boolean cancelable) {
        setFocusable(cancelable);
        setOutsideTouchable(cancelable);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
    }

    public void setSeekMode(boolean seekMode) {
        this.seekMode = seekMode;
    }

    public void setStartPosition(long startPosition) {
        this.startPosition = startPosition;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPosition(long position) {
        moveTo(position);
    }

    public long getSeekPosition() {
        return seekPosition;
    }

    /** In seek mode, a left or right key press moves the position back or on. */
    public void onKeyEvent(KeyEvent event) {
        if (!seekMode || event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        // A duration of 3,600,000 ms gives 36,000 ms per press; 600,000 ms gives 6,000, which is
        // raised to 10,000.
        long step = Math.max(duration / KEY_STEPS, MIN_KEY_STEP_MS);
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            moveTo(seekPosition - step);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            moveTo(seekPosition + step);
        }
    }

    /** In seek mode, a drag across the whole screen width moves the position by the duration. */
    public void onMotionEvent(MotionEvent event, float delta) {
        if (!seekMode) {
            return;
        }
        int width = getContentView().getResources().getDisplayMetrics().widthPixels;
        // The delta is in pixels: on a 1920-pixel screen, 192 px over a 3,600,000 ms duration
        // moves 360,000 ms, and the float result is cut toward zero.
        moveTo(seekPosition + (long) (delta * duration / width));
    }

    private void moveTo(long position) {
        long previous = seekPosition;
        // If the start lies beyond the duration, the outer max wins and the position is the start.
        seekPosition = Math.max(startPosition, Math.min(position, duration));
        if (seekMode) {
            // An unchanged position counts as forward.
            setIcon(seekPosition < previous ? R.drawable.osd_backward : R.drawable.osd_forward);
            setText(format(seekPosition) + " / " + format(duration));
        }
        View content = getContentView();
        // Every move cancels the pending hide and, with auto-hide on, starts the 3 s again, so the
        // popup stays while the user keeps seeking.
        content.removeCallbacks(hideTask);
        if (autoHide) {
            content.postDelayed(hideTask, AUTO_HIDE_MS);
        }
    }

    private static String format(long ms) {
        // Hours are not wrapped: 3,725,000 ms gives "01:02:05", and 100 hours gives "100:00:00".
        long seconds = ms / 1000L;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600L, seconds / 60L % 60L, seconds % 60L);
    }
}
