/*
 * Matches remote-control key presses by code, accepting only ACTION_DOWN so each press counts once
 * on its down edge. Held-key repeats also arrive as ACTION_DOWN and match too.
 */
package unnamed;

import android.view.KeyEvent;

/** Which remote-control key a key press (ACTION_DOWN) is. */
public final class KeyEventUtils {
    private KeyEventUtils() {
    }

    /**
     * The left, right and up checks take the key code as a parameter; the menu and click checks
     * read it from the event.
     */
    public static boolean isLeftKey(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN;
    }

    public static boolean isRightKey(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN;
    }

    public static boolean isUpKey(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN;
    }

    public static boolean isMenuKey(KeyEvent event) {
        return event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN;
    }

    /** The OK key of the remote (centre or enter). */
    public static boolean isClickKey(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Either key counts as OK, so a keyboard's Enter acts like the remote's centre button.
        return (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
                && event.getAction() == KeyEvent.ACTION_DOWN;
    }
}
