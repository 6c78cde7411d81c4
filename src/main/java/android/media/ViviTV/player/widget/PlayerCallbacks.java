/*
 * Groups the single-event listener interfaces that the video view and the player screen report
 * through, all nested in a holder that cannot be instantiated. The engine-level callbacks take
 * their source as a plain Object. The event and change callbacks take an IVideoPlayer or a
 * BasePlayer. The list-related callbacks take an adapter, a number or a type name.
 */
package android.media.ViviTV.player.widget;

import cn.dolit.twowayviewlib.adapters.BaseSpannableRecyclerViewAdapter;

/** The callbacks of the video view and the player screen, one interface per event. */
public final class PlayerCallbacks {
    /**
     * Private because the class only serves as a namespace for the nested interfaces.
     */
    private PlayerCallbacks() {
    }

    /** The stream is open and ready to play; engine is the engine that opened it. */
    public interface OnPreparedListener {
        /**
         * info and extra are passed through as the engine gives them.
         */
        void onPrepared(Object engine, int info, int extra);
    }

    /** The stream failed at position; returns whether the error was handled. */
    public interface OnErrorListener {
        /**
         * A true return tells the caller the listener dealt with the failure itself.
         */
        boolean onError(Object engine, int info, int errno, long position);
    }

    public interface OnCompletionListener {
        void onCompletion(Object player);
    }

    public interface OnInfoListener {
        boolean onPlayerInfo(Object player, int what, int extra);
    }

    public interface OnPlayerEventListener {
        /**
         * category and action together name the event, and data carries whatever goes with it.
         */
        void onPlayerEvent(IVideoPlayer player, String category, String action, Object data);
    }

    public interface OnPlayerChangeListener {
        void onPlayerChanged(BasePlayer player);
    }

    public interface OnSeekCompleteListener {
        /**
         * The empty default lets an implementer that ignores seeks leave this method out.
         */
        default void onSeekComplete(Object player) {
        }
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(Object player, int width, int height, int sarNum, int sarDen, int displayWidth,
                int displayHeight);
    }

    public interface NumberKeyListener {
        /**
         * number is the digit key pressed.
         */
        void onNumberKey(int number);
    }

    public interface ChannelSelectListener {
        void onAdapterChanged(BaseSpannableRecyclerViewAdapter adapter);
    }

    public interface TypeSelectListener {
        void onDataPlaceholder(String type, int index);
    }

    // Nothing calls these yet, so they have no methods.
    public interface FavoriteListener {
    }

    public interface OnBufferingUpdateListener {
    }

    public interface OnTimedTextListener {
    }

    public interface ChannelChangeListener {
    }

    public interface AudioListener {
    }
}
