/*
 * Wraps one IjkMediaPlayer and forwards the play controls to it. open wires the caller's listeners
 * onto the engine, then sets the source and starts preparing without blocking. Readiness and
 * errors therefore arrive later, through those listeners.
 */
package android.media.ViviTV.player.widget;

import java.util.Map;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/** A player on the software-decoding engine; the engine's answers come back on the main thread. */
public class BasePlayer extends PlayerEngine implements IVideoPlayer {
    /**
     * One engine per object, created with it; after release this object cannot open again, so each
     * stream needs a new one.
     */
    protected final IjkMediaPlayer mediaPlayer = new IjkMediaPlayer();

    public IjkMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void setOption(String name, String value) {
        mediaPlayer.setOption(name, value);
    }

    /** Opens url with headers and tells listener when it is ready, or errorListener why not. */
    public void open(String url, Map<String, String> headers, PlayerCallbacks.OnPreparedListener listener,
            PlayerCallbacks.OnErrorListener errorListener, PlayerCallbacks.OnSeekCompleteListener seekListener) {
        // The engine's prepared event carries only the player, so 0 and 0 are passed as the info
        // values.
        mediaPlayer.setOnPreparedListener(player -> listener.onPrepared(player, 0, 0));
        mediaPlayer.setOnErrorListener((player, what, extra) -> {
            // The open error is stored before the listener runs, so the listener can read it,
            // along with the position reached.
            setLastError(player.getOpenError());
            return errorListener.onError(player, what, extra, player.getCurrentPosition());
        });
        mediaPlayer.setOnSeekCompleteListener(seekListener::onSeekComplete);
        mediaPlayer.setDataSource(url, headers);
        // Must follow setDataSource; it returns at once.
        mediaPlayer.prepareAsync();
    }

    @Override
    public void start() {
        mediaPlayer.start();
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(long position) {
        mediaPlayer.seekTo(position);
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public void release() {
        mediaPlayer.release();
    }
}
